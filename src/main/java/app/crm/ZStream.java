/*
 * Holds the input and output cursors, byte totals, error message and inflate state shared by one
 * decoding session.
 */
package app.crm;

public final class ZStream {

  public byte[] nextIn;
  public int nextInIndex;
  public int availIn;
  public long totalIn;
  public byte[] nextOut;
  public int nextOutIndex;
  public int availOut;
  public long totalOut;
  public String msg;

  InflateState inflateState;

  public ZStream() {
     new InflateTables();
  }
}
