package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import alravex.sql.SQLException;

/**
 * A singleton service for importing customers from the PIM.
 */
public final class ContactImporter {

    /**
     * Lazily created, unsynchronised singleton; creation assumes a single calling thread.
     */
    private static ContactImporter instance = null;

    private DaoFactory daoFactory = null;

    /**
     * The PIM contacts from the last load, used to perform the import.
     */
    private Vector pimContacts = null;

    /**
     * Get the singleton instance of the customer importer.
     */
    public static ContactImporter getInstance() {
        if (instance == null) {
            instance = new ContactImporter();
        }
        return instance;
    }

    /**
     * Private constructor.
     */
    private ContactImporter() {
        daoFactory = DataAccessObjectFactory.getInstance();
    }

    /**
     * Adds one "NAME: value" line per present field; null values add nothing, so an empty buffer
     * means no extra details.
     */
    private static void appendField(final StringBuffer notes, final String name, final String value) {
        if (value == null) {
            return;
        }
        notes.append(name);
        notes.append(": ");
        notes.append(value);
        notes.append("\n");
    }

    /**
     * Skips nulls and values already present, compared case-insensitively, so the same number
     * reported under two attributes is stored only once under the first type added.
     */
    private void addContactMethod(final String value, final ContactMethodType type,
                                  final Vector contactMethods) {
        if (value == null) {
            return;
        }
        // Make sure the contact method is not already in the list
        boolean unique = true;
        for (int i = 0; i < contactMethods.size(); i++) {
            ContactMethodRecordImpl contactMethod = (ContactMethodRecordImpl)contactMethods.elementAt(i);
            // The loop keeps going after a match; only the final flag matters.
            if (contactMethod.getValue().equalsIgnoreCase(value)) {
                unique = false;
            }
        }
        if (unique) {
            // Add the contact to the list
            ContactMethodRecord contactMethod = new ContactMethodRecordImpl(daoFactory.getContactMethodDao().createContactMethod());
            contactMethod.setType(type);
            contactMethod.setValue(value);
            contactMethods.addElement(contactMethod);
        }
    }
    
    /**
     * Import all of the selected contacts.  The array is indexed like the last loaded
     * contact list, and contains true for those entries that are to be imported.  This 
     * actually saves the customers.
     */
    public final void importSelected(final boolean[] selected) throws SQLException {
        // The selected array must be indexed like the last loadContacts result and no longer than
        // it, or elementAt throws; loadContacts must have run first.
        CustomerRecord customer = null;
        ContactRecord contact = null;
        AddressRecord address = null;
        NoteRecord note = null;
        StringBuffer notes = null;

        for (int i = 0; i < selected.length; i++) {
            if (!selected[i]) {
                continue; // not selected
            }
            PimContact pimContact = (PimContact)pimContacts.elementAt(i);
            customer = new CustomerRecord(daoFactory.getCustomerDao().newCustomerUninitialized(false));

            customer.setStatusType(CustomerStatusType.CONFIRMED);

            // With only one of the names this is that name alone, possibly null.
            String name = pimContact.getGivenName() == null ?
                pimContact.getFamilyName() :
                pimContact.getFamilyName() == null ? pimContact.getGivenName() :
                pimContact.getGivenName() + " " + pimContact.getFamilyName();

            // Use the first available name as the customer's name
            String possible[] = {
                pimContact.getDisplayName(),
                pimContact.getFormattedName(),
                name,
                pimContact.getNickname(),
                pimContact.getOtherName()
            };
            // Stops at the first non-null candidate, so the order of the array sets priority:
            // display name, formatted name, built name, nickname, other name.
            for (int j = 0; j < possible.length && customer.getName() == null; j++) {
                customer.setName(possible[j]);
            }
            // A contact without any name is not imported: a customer needs one.
            if (customer.getName() == null) {
                continue;
            }

            customer.setUrl(pimContact.getUrl());

            // Setup the contact details.
            contact = new ContactRecord(daoFactory.getContactDao().createContact());
            copyNameFields(pimContact, contact);

            contact.setUid(pimContact.getUid());
            contact.setTitle(pimContact.getTitle());
            contact.setDateOfBirth(pimContact.getBirthday());

            // Setup the customer's address record
            address = new AddressRecordImpl(daoFactory.getAddressDao().createAddress());
            address.setType(AddressType.WORK);
            address.setCountry(pimContact.getAddressCountry());
            address.setTown(pimContact.getAddressLocality());
            address.setPostcode(pimContact.getAddressPostalCode());
            address.setProvince(pimContact.getAddressRegion());
            address.setStreet(pimContact.getAddressStreet());

            // Create a user note with the extra fields
            notes = new StringBuffer();
            appendField(notes, "ADDR_EXTRA", pimContact.getAddressExtra());
            appendField(notes, "ADDR_POBOX", pimContact.getAddressPoBox());
            appendField(notes, "FORMATTED_ADDR", pimContact.getFormattedAddress());
            appendField(notes, "FORMATTED_NAME", pimContact.getFormattedName());
            appendField(notes, "NAME_OTHER", pimContact.getOtherName());
            appendField(notes, "NAME_PREFIX", pimContact.getNamePrefix());
            appendField(notes, "NAME_SUFFIX", pimContact.getNameSuffix());
            appendField(notes, "NICKNAME", pimContact.getNickname());
            appendField(notes, "PHOTO_URL", pimContact.getPhotoUrl());
            appendField(notes, "PUBLIC_KEY_STRING", pimContact.getPublicKeyString());

            // Add the various forms of contact to the contact record
            final Vector contactMethods = new Vector();
            addContactMethod(pimContact.getEmail(), ContactMethodType.PERSONAL_EMAIL,
                             contactMethods);
            addContactMethod(pimContact.getDefaultPhone(), ContactMethodType.WORK_PHONE,
                             contactMethods);
            addContactMethod(pimContact.getFaxNumber(), ContactMethodType.WORK_FAX,
                             contactMethods);
            addContactMethod(pimContact.getMobilePhone(), ContactMethodType.PERSONAL_MOBILE,
                             contactMethods);
            addContactMethod(pimContact.getHomePhone(), ContactMethodType.PERSONAL_PHONE,
                             contactMethods);
            addContactMethod(pimContact.getOtherPhone(), ContactMethodType.OTHER,
                             contactMethods);
            addContactMethod(pimContact.getPagerNumber(), ContactMethodType.PERSONAL_MOBILE,
                             contactMethods);
            // The default phone is added a second time; the duplicate check makes this add
            // nothing.
            addContactMethod(pimContact.getDefaultPhone(), ContactMethodType.WORK_PHONE,
                             contactMethods);

            // Always save a contact even if there is no contact method specified
            customer.setContacts(new Vector(1));
            customer.getContacts().addElement(contact);
            contact.setContactMethods(contactMethods);

            // If the address has any fields setup, save it otherwise ignore it
            customer.setAddresses(new Vector(1));
            // The address is kept only if at least one of street, town, province, postcode or
            // country is non-empty; extra and PO box alone do not count, as they go into the
            // notes.
            if (!((address.getStreet() == null || address.getStreet().length() == 0) &&
                  (address.getTown() == null || address.getTown().length() == 0) &&
                  (address.getProvince() == null || address.getProvince().length() == 0) &&
                  (address.getPostcode() == null || address.getPostcode().length() == 0) &&
                  (address.getCountry() == null || address.getCountry().length() == 0))) {
                customer.getAddresses().addElement(address);
            }

            // Setup the notes collection with both a user note and a note for the unknown fields
            customer.setNotes(new Vector(2));

            // Add the main text into a note on its own
            final String noteText = pimContact.getNote();
            if (noteText != null) {
                note = new NoteRecordImpl(daoFactory.getNoteDao().create());
                note.setTitle("PIM Note");
                note.setContent(noteText);
                customer.getNotes().addElement(note);
            }

            // Add any additional details into another note
            if (notes.length() > 0) {
                note = new NoteRecordImpl(daoFactory.getNoteDao().create());
                note.setTitle("Other PIM");
                note.setContent("Imported Details:\n" + notes.toString());
                customer.getNotes().addElement(note);
            }

            // Save the customer together with its contacts, addresses and notes
            customer.save();
        }
    }

    /**
     * Load contacts from the PIM and return the list.
     */
    public final Vector loadContacts(String match) throws PIMException {

        // Replaces the list importSelected indexes into, so selections must refer to this latest
        // load.
        pimContacts = new Vector();

        // Opened read-only: import never writes back to the phone's contacts.
        ContactList contactList =
            (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
        // The list is closed once its contacts are read: the wrappers keep the items, whose
        // values stay readable, and ask the list only which fields it supports.
        try {
        Enumeration allContacts = contactList.items();
        while (allContacts.hasMoreElements()) {
            final Contact pimContact = (Contact)allContacts.nextElement();

            // Filter to make sure it matches the search criteria (if present)
            if (!PimContact.matchesSearch(match, pimContact, contactList)) {
                continue;
            }

            PimContact wrappedContact = new PimContact(pimContact, contactList);

            // Use a simplified insertion sort to put the names in alphabetical order
            int i = pimContacts.size();
            if (i == 0) {
                pimContacts.addElement(wrappedContact);
            } else {
                boolean addLast = true;
                for (int j = 0; j < i; j++) {
                    PimContact foundContact = (PimContact)pimContacts.elementAt(j);
                    String nameNew = wrappedContact.toString();
                    String nameOld = foundContact.toString();
                    // Ordinary string comparison, so it is case-sensitive and upper case sorts
                    // before lower case. A contact without a label (toString gives null) sorts last.
                    if (nameNew != null && (nameOld == null || nameNew.compareTo(nameOld) <= 0)) {
                        pimContacts.insertElementAt(wrappedContact, j);
                        // Setting j to i ends the loop after inserting before the first name that
                        // is not smaller, keeping the list sorted.
                        j = i;
                        addLast = false;
                    }
                }
                if (addLast) {
                    pimContacts.addElement(wrappedContact);
                }
            }
        }
        } finally {
        contactList.close();
        }

        return pimContacts;
    }

    private static void copyNameFields(final PimContact pimRecord, final ContactRecord contactRecord) {

        contactRecord.setFirstName(pimRecord.getGivenName());
        contactRecord.setLastName(pimRecord.getFamilyName());

        // Populate the name field 
        if (contactRecord.getFirstName() == null && contactRecord.getLastName() == null) {
            final String[] names = {
                pimRecord.getFormattedName(),
                pimRecord.getNickname(),
                pimRecord.getOtherName(),
            };
            for (int i = 0; i < names.length && contactRecord.getLastName() == null; i++) {
                contactRecord.setLastName(names[i]);
            }
        }
    }
}
