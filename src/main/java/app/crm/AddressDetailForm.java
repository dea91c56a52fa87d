/*
 * Read-only view of one address, driven by AbstractAddressController. The constructor builds a
 * labelled item only for each active message key, plus the navigation and customer buttons.
 * showAddress then clears the form and refills it for each record. accept shows a lone record with
 * navigation disabled, while showPage adds the position to the title and enables navigation when
 * there is more than one record. Button presses go back to the controller's next, previous and
 * showCustomer, and any failure goes to the services error handler.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class AddressDetailForm extends TextForm
    implements ItemCommandListener, Callback {

    /**
     * Static, yet reassigned by every constructor call, so all instances share the last value
     * fetched.
     */
    private static ResourceProperties messages = null;

    private String title = null;
    private AbstractAddressController controller = null;
    private Commands commands = null;
    private ImageItemField
        nextButton = null,
        prevButton = null,
        nextDisabledButton = null,
        prevDisabledButton = null;
    private LabeledStringItem typeField = null;
    private LabeledStringItem
        streetItem = null,
        townItem = null,
        provinceItem = null,
        postcodeItem = null,
        countryItem = null,
        updatedAtItem = null,
        createdAtItem = null;
    private ImageItemField customerButton = null;
    private LocalizedCommand customerCommand = null;

    public AddressDetailForm(AbstractAddressController controller) {
        super("ADDRESS");
        this.controller = controller;
        messages = ResourceProperties.getInstance();
        // The base title is kept so showPage can add the position without repeating the
        // suffix.
        title = getTitle();
        commands = Commands.getInstance();

        String buf;
        // buf holds the key, which is both tested and passed as the item's label key. Each item
        // exists only when its key is active, so showAddress checks every one for null.
        if (messages.isActive(buf = "ADDRESS$TYPE")) {
            typeField = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$STREET")) {
            streetItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$TOWN")) {
            townItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$PROVINCE")) {
            provinceItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$POSTCODE")) {
            postcodeItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$COUNTRY")) {
            countryItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$UPDATED_AT")) {
            updatedAtItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "ADDRESS$CREATED_AT")) {
            createdAtItem = new LabeledStringItem(buf);
        }

        IconCache icons = IconCache.getInstance();
        // Enabled next and previous buttons carry commands handled by this form. The disabled
        // variants get no command, so pressing them does nothing. Next starts a new line, so the
        // navigation row sits below the data.
        nextButton = new ImageItemField(icons.getIcon("NAV$NEXT"),
                ImageItem.LAYOUT_NEWLINE_BEFORE);
        nextButton.setDefaultCommand(commands.getNext());
        nextButton.setItemCommandListener(this);
        nextDisabledButton = new ImageItemField(
                icons.getIcon("NAV$NEXT$DIS"),
                ImageItem.LAYOUT_NEWLINE_BEFORE);
        prevButton = new ImageItemField(icons.getIcon("NAV$PREV"),
                ImageItem.LAYOUT_DEFAULT);
        prevButton.setDefaultCommand(commands.getPrevious());
        prevButton.setItemCommandListener(this);
        prevDisabledButton = new ImageItemField(
                icons.getIcon("NAV$PREV$DIS"),
                ImageItem.LAYOUT_DEFAULT);
        // The customer button exists only when the controller's third enabled flag is set and the
        // CUSTOMER key is active. Otherwise customerButton stays null and showAddress leaves it
        // out.
        if (controller.getEnabledFlags()[2]) {
            if (messages.isActive(buf = "CUSTOMER")) {
                customerButton = new ImageItemField(icons.getIcon(buf),
                        ImageItem.LAYOUT_DEFAULT);
                customerButton.setDefaultCommand(customerCommand =
                    new LocalizedCommand(buf, Command.SCREEN, 1));
                customerButton.setItemCommandListener(this);
            }
        }
    }

    /**
     * Commands are matched by identity against the shared Commands instances and this form's own
     * customer command. Any Throwable is caught and handed to the services error handler, so it
     * does not escape the UI callback.
     */
    public final void commandAction(Command cmd, Item item) {
        try {
            if (cmd == commands.getNext()) {
                controller.next();
            }
            else if (cmd == commands.getPrevious()) {
                controller.previous();
            }
            else if (cmd == customerCommand) {
                controller.showCustomer();
            }
        } catch (Throwable e) {
            AppConfig.getServices().handleError(e);
        }
    }

    private void showAddress(AddressRecordImpl record, int viewCount) {
        // Clearing first keeps repeated calls from adding items twice. A null record leaves the
        // form fully empty, with no navigation buttons.
        deleteAll();
        if (record == null) {
            return;
        }
        // The type is appended even when null, unlike the text fields below, which are skipped
        // when the record's value is null.
        if (typeField != null) {
            typeField.setItem(record.getType());
            this.append(typeField);
        }
        if (streetItem != null
                && record.getStreet() != null) {
            streetItem.setText(record.getStreet());
            this.append(streetItem);
        }
        if (townItem != null
                && record.getTown() != null) {
            townItem.setText(record.getTown());
            this.append(townItem);
        }
        if (provinceItem != null
                && record.getProvince() != null) {
            provinceItem.setText(record.getProvince());
            this.append(provinceItem);
        }

        if (postcodeItem != null
                && record.getPostcode() != null) {
            postcodeItem.setText(record.getPostcode());
            this.append(postcodeItem);
        }

        if (countryItem != null
                && record.getCountry() != null) {
            countryItem.setText(record.getCountry());
            this.append(countryItem);
        }
        if (updatedAtItem != null
                && record.getUpdatedAt() != null) {
            updatedAtItem.setDateTime(record.getUpdatedAt());
            this.append(updatedAtItem);
        }

        if (createdAtItem != null
                && record.getCreatedAt() != null) {
            createdAtItem.setDateTime(record.getCreatedAt());
            this.append(createdAtItem);
        }

        // With a count of 1 both disabled icons appear; with 3 both active ones do. The customer
        // button always sits between next and previous.
        if (viewCount > 1) {
            append(nextButton);
        } else {
            append(nextDisabledButton);
        }
        if (customerButton != null) {
            append(customerButton);
        }
        if (viewCount > 1) {
            append(prevButton);
        } else {
            append(prevDisabledButton);
        }

    }

    public final void accept(Object address) {

        // A count of 1 makes showAddress pick the disabled next and previous buttons.
        showAddress((AddressRecordImpl) address, 1);
    }

    public final void showPage(Object record, int index, int total) {
        // The position is 1-based: index 0 of total 3 gives the base title followed by " (1/3)".
        setTitle(new StringBuffer().append(title)
                .append(" (")
                .append(index + 1)
                .append("/")
                .append(total)
                .append(")")
                .toString());

        // The total is passed as the view count, so a one-record list still gets the disabled
        // buttons.
        showAddress((AddressRecordImpl) record,  total);
    }

}
