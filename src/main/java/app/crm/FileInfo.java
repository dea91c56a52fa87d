package app.crm;

/**
 * One file of a licence server response: its kind and its bytes.
 */
final class FileInfo {
    /** what the file holds; UpdateRequest reads 7 as an application update, 8 or 0 as a licence */
    int headerLength;
    /**
     * Exactly as many bytes as the length read before them.
     */
    byte[] fileData;
}
