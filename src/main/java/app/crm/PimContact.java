package app.crm;

import java.util.Date;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;

/**
 * A wrapper for a contact entry within the PIM, giving access to its fields.
 */
public final class PimContact {

    private Contact contact;
    private ContactList contactList;

    /**
     * Scans the field ids the contact actually holds, since reading a field that holds no value
     * throws rather than returning null; a linear scan is fine for the few fields a contact has.
     */
    private static boolean hasField(final Contact contact, final int fieldId) {
        final int[] fields = contact.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == fieldId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if the contact matches the given search criteria.  This is not
     * necessarily as you would expect from a search.  In particular, it tests
     * the names to see if they <i>begin</i> with the search string.
     */
    public static boolean matchesSearch(final String search, final Contact contact,
                                        final ContactList contactList) {
        // A null or empty search matches every contact, so loading with no filter returns the
        // whole list.
        if (search == null || search.length() == 0) {
            return true;
        }

        // When we search, we check the FORMATTED_NAME, the GIVEN_NAME and FAMILY_NAME
        String candidate;
        // Both checks are needed: the list may not support the field at all, and a supporting list
        // may still leave it empty for this contact.
        if (contactList.isSupportedField(Contact.FORMATTED_NAME) &&
            hasField(contact, Contact.FORMATTED_NAME)) {
            candidate = contact.getString(Contact.FORMATTED_NAME, 0);
            // Case-insensitive prefix test: "jo" matches "John" and "JOANNA". A search longer than
            // the name makes regionMatches return false, not throw.
            if (candidate != null && candidate.regionMatches(true, 0, search, 0, search.length())) {
                return true;
            }
        }

        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            // The NAME array may be shorter than the platform's index constants, so each index is
            // bounds-checked before use.
            if (Contact.NAME_GIVEN < name.length) {
                candidate = name[Contact.NAME_GIVEN];
                if (candidate != null && candidate.regionMatches(true, 0, search, 0, search.length())) {
                    return true;
                }
            }
            if (Contact.NAME_FAMILY < name.length) {
                candidate = name[Contact.NAME_FAMILY];
                if (candidate != null && candidate.regionMatches(true, 0, search, 0, search.length())) {
                    return true;
                }
            }
        }

        // Nickname, other name and organisation are never searched, so a contact known only by
        // those is filtered out by any non-empty search.
        return false;
    }

    /**
     * Construct a contact from an original PIM contact.
     */
    public PimContact(final Contact contact, final ContactList contactList) {
        this.contact = contact;
        this.contactList = contactList;
    }

    /**
     * Get the (optional) extra portion of the address.
     */
    public final String getAddressExtra() {
        // Only the first ADDR value (index 0) is read; further addresses on the contact are
        // ignored by all the address getters.
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_EXTRA < addr.length) {
                return addr[Contact.ADDR_EXTRA];
            }
        }
        return null;
    }

    /**
     * Get the (optional) country in the address.
     */
    public final String getAddressCountry() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_COUNTRY < addr.length) {
                return addr[Contact.ADDR_COUNTRY];
            }
        }
        return null;
    }
    
    /**
     * Get the birth date of the contact (which could be null).
     */
    public final Date getBirthday() {
        if (contactList.isSupportedField(Contact.BIRTHDAY) &&
            hasField(contact, Contact.BIRTHDAY)) {
            // Dates come back as milliseconds since the epoch, wrapped here into a Date.
            return new Date(contact.getDate(Contact.BIRTHDAY, 0));
        }
        return null;
    }

    /**
     * Get the (optional) email address of the contact.
     */
    public final String getEmail() {
        if (contactList.isSupportedField(Contact.EMAIL) && hasField(contact, Contact.EMAIL)) {
            return contact.getString(Contact.EMAIL, 0);
        }
        return null;
    }

    /**
     * Get the (optional) given name of the contact.
     */
    public final String getGivenName() {
        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            if (Contact.NAME_GIVEN < name.length) {
                return name[Contact.NAME_GIVEN];
            }
        }
        return null;
    }

    /**
     * Get the (optional) postal address of the contact as a single string.
     */
    public final String getFormattedAddress() {
        if (contactList.isSupportedField(Contact.FORMATTED_ADDR) &&
            hasField(contact, Contact.FORMATTED_ADDR)) {
            return contact.getString(Contact.FORMATTED_ADDR, 0);
        }
        return null;
    }

    /**
     * Get the (optional) formatted name of the contact.
     */
    public final String getFormattedName() {
        if (contactList.isSupportedField(Contact.FORMATTED_NAME) &&
            hasField(contact, Contact.FORMATTED_NAME)) {
            return contact.getString(Contact.FORMATTED_NAME, 0);
        }
        return null;
    }

    /**
     * Get the first phone number of the contact that has exactly the mobile attribute.
     */
    public final String getMobilePhone() {
        // The first TEL value whose attributes equal ATTR_MOBILE exactly; a number flagged mobile
        // plus another attribute is skipped.
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                // Exact equality, not a bit test: attributes are a bit mask, so combined flags
                // never match.
                if (contact.getAttributes(Contact.TEL, i) == Contact.ATTR_MOBILE) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get the (optional) family name of the contact.
     */
    public final String getFamilyName() {
        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            if (Contact.NAME_FAMILY < name.length) {
                return name[Contact.NAME_FAMILY];
            }
        }
        return null;
    }

    /**
     * Get the (optional) nickname of the contact.
     */
    public final String getNickname() {
        if (contactList.isSupportedField(Contact.NICKNAME) &&
            hasField(contact, Contact.NICKNAME)) {
            return contact.getString(Contact.NICKNAME, 0);
        }
        return null;
    }

    /**
     * Get an optional textual note for the contact.
     */
    public final String getNote() {
        if (contactList.isSupportedField(Contact.NOTE) &&
            hasField(contact, Contact.NOTE)) {
            return contact.getString(Contact.NOTE, 0);
        }
        return null;
    }

    /**
     * Get the name that can be used to display a contact.  This is either taken from the 
     * organisation field, or constructed from the given and family names.
     */
    public final String getDisplayName() {
        // An ORG value wins over the person's names whenever present, even if it is empty.
        if (contactList.isSupportedField(Contact.ORG) &&
            hasField(contact, Contact.ORG)) {
            return contact.getString(Contact.ORG, 0);
        } else {
            // Both names must be present; a contact with only one of them yields null here.
            if (getGivenName() != null && getFamilyName() != null) {
                return getGivenName() + " " + getFamilyName();
            }
            return null;
        }
    }

    /**
     * Get the other (additional) name part of the contact.
     */
    public final String getOtherName() {
        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            if (Contact.NAME_OTHER < name.length) {
                return name[Contact.NAME_OTHER];
            }
        }
        return null;
    }

    /**
     * Get the fax number of the contact.
     */
    public final String getFaxNumber() {
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                // Exact match on ATTR_FAX only; a fax flagged with other bits as well is not
                // returned.
                if (contact.getAttributes(Contact.TEL, i) == Contact.ATTR_FAX) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get a URL giving the picture of the contact.
     */
    public final String getPhotoUrl() {
        if (contactList.isSupportedField(Contact.PHOTO_URL) && 
            hasField(contact, Contact.PHOTO_URL)) {
            return contact.getString(Contact.PHOTO_URL, 0);
        }
        return null;
    }

    /**
     * Get the (optional) postoffice box of the contact.
     */
    public final String getAddressPoBox() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_POBOX < addr.length) {
                return addr[Contact.ADDR_POBOX];
            }
        }
        return null;
    }

    /**
     * Get the postal code in an address of the contact.
     */
    public final String getAddressPostalCode() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_POSTALCODE < addr.length) {
                return addr[Contact.ADDR_POSTALCODE];
            }
        }
        return null;
    }

    /**
     * Get the prefix of the contact's name.
     */
    public final String getNamePrefix() {
        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            if (Contact.NAME_PREFIX < name.length) {
                return name[Contact.NAME_PREFIX];
            }
        }
        return null;
    }

    /**
     * Get the (optional) region in the address.
     */
    public final String getAddressRegion() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_REGION < addr.length) {
                return addr[Contact.ADDR_REGION];
            }
        }
        return null;
    }

    /**
     * Get the public key string for this contact.
     */
    public final String getPublicKeyString() {
        if (contactList.isSupportedField(Contact.PUBLIC_KEY_STRING) && 
            hasField(contact, Contact.PUBLIC_KEY_STRING)) {
            return contact.getString(Contact.PUBLIC_KEY_STRING, 0);
        }
        return null;
    }

    /**
     * Get the first phone number of the contact that has exactly the SMS attribute.
     */
    public final String getPagerNumber() {
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                // Despite the method name, this matches numbers whose attributes are exactly
                // ATTR_SMS.
                if (contact.getAttributes(Contact.TEL, i) == Contact.ATTR_SMS) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get the street part of an address of the contact.
     */
    public final String getAddressStreet() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_STREET < addr.length) {
                return addr[Contact.ADDR_STREET];
            }
        }
        return null;
    }

    /**
     * Get the suffix of the contact's name.
     */
    public final String getNameSuffix() {
        if (contactList.isSupportedField(Contact.NAME) && hasField(contact, Contact.NAME)) {
            final String[] name = contact.getStringArray(Contact.NAME, 0);
            if (Contact.NAME_SUFFIX < name.length) {
                return name[Contact.NAME_SUFFIX];
            }
        }
        return null;
    }

    /**
     * Get the title of this contact, if present.
     */
    public final String getTitle() {
        if (contactList.isSupportedField(Contact.TITLE) && hasField(contact, Contact.TITLE)) {
            return contact.getString(Contact.TITLE, 0);
        }
        return null;
    }

    /**
     * Get the locality of an address of the contact (usually the town).
     */
    public final String getAddressLocality() {
        if (contactList.isSupportedField(Contact.ADDR) && hasField(contact, Contact.ADDR)) {
            String[] addr = contact.getStringArray(Contact.ADDR, 0);
            if (Contact.ADDR_LOCALITY < addr.length) {
                return addr[Contact.ADDR_LOCALITY];
            }
        }
        return null;
    }

    /**
     * Get the uid of this contact, if present.
     */
    public final String getUid() {
        if (contactList.isSupportedField(Contact.UID) && hasField(contact, Contact.UID)) {
            return contact.getString(Contact.UID, 0);
        }
        return null;
    }

    /**
     * Get the URL of this contact, if present.
     */
    public final String getUrl() {
        if (contactList.isSupportedField(Contact.URL) &&
            hasField(contact, Contact.URL)) {
            return contact.getString(Contact.URL, 0);
        }
        return null;
    }

    /**
     * Get the first phone number of the contact that has exactly the "other" attribute.
     */
    public final String getOtherPhone() {
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                if (contact.getAttributes(Contact.TEL, i) == Contact.ATTR_OTHER) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get the first phone number of the contact that has exactly the home attribute.
     */
    public final String getHomePhone() {
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                if (contact.getAttributes(Contact.TEL, i) == Contact.ATTR_HOME) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get the first phone number of the contact that is marked as work or has no attributes.
     */
    public final String getDefaultPhone() {
        if (contactList.isSupportedField(Contact.TEL) &&
            hasField(contact, Contact.TEL)) {
            final int numValues = contact.countValues(Contact.TEL);
            for (int i = 0; i < numValues; i++) {
                final String value = contact.getString(Contact.TEL, i);
                final int attrs = contact.getAttributes(Contact.TEL, i);
                // Attributes of 0 mean the number carries no flags at all, so an unflagged number
                // is treated as the default alongside a work number.
                if (attrs == Contact.ATTR_WORK || attrs == Contact.ATTR_NONE) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Get a simplified name that can be used as a label for a contact.  This is the
     * formatted name, falling back to the display name or to the given or family name alone.
     */
    public final String toString() {
        String name = null;
        if (contactList.isSupportedField(Contact.FORMATTED_NAME) &&
            hasField(contact, Contact.FORMATTED_NAME)) {
            name = contact.getString(Contact.FORMATTED_NAME, 0);
        }
        if (name != null) {
            return name;
        }

        name = getDisplayName() != null ? getDisplayName() :
               getGivenName() != null ? getGivenName() : getFamilyName();
        if (name != null) {
            return name;
        }

        // May return null, which callers that compare labels must allow for.
        return null;
    }
}
