/*
 * Decompresses a zlib-wrapped stream read from an underlying InputStream. One ZStream holds the
 * input and output cursors. Each read refills a 512-byte input buffer, then drives a numbered mode
 * machine: it checks the two header bytes, hands compressed data to InflateBlocks, and verifies a
 * four-byte trailing checksum. The saved mode carries over between calls, so running short of
 * input only pauses decoding until more bytes arrive. Any failure leaves the machine in its error
 * mode, and every later read throws.
 */
package app.crm;

import java.io.IOException;
import java.io.InputStream;

public final class InflaterStream extends BaseInputStream {
  private ZStream state=new ZStream();
  private int bufferSize=512;
  private byte[] buffer;
  private byte[] singleByte;
  private InputStream input=null;
  /**
   * Set once the source returns -1; after that, no refill is attempted.
   */
  private boolean eof=false;
  
  public InflaterStream(InputStream in, byte q) {
    this(in);
  }

  /**
   * Sets a 15-bit window limit, a fresh InflateBlocks and mode 0, so the first byte consumed is
   * treated as the header. The empty input buffer makes the first read refill it.
   */
  private InflaterStream(InputStream in) {
    super(in);
    buffer=new byte[bufferSize];
    singleByte=new byte[1];
    this.input=in;
    
    state.inflateState=new InflateState();
    InflateState z=state.inflateState;
    ZStream z_stream=state;
    InflateState z_State=z;
    z_stream.msg=null;
    z_State.blocks=null;
    // This is the largest window a header may request; mode 0 compares the header's window size
    // against it.
    z_State.wbits=15;
    z=state.inflateState;
    z_State=state.inflateState;
    z.blocks=new InflateBlocks(z_State);
    z_stream=state;
    if(z_stream!=null&&z_stream.inflateState!=null) {
      z_stream.totalOut=0L;
      z_stream.totalIn=0L;
      z_stream.msg=null;
      z=z_stream.inflateState;
      z_State=z_stream.inflateState;
      z.mode=0;
      z_stream.inflateState.blocks.reset(null);
    }
    // The input cursor points into buffer for the stream's whole life. availIn of 0 forces a
    // refill on the first read.
    state.nextIn=buffer;
    state.nextInIndex=0;
    state.availIn=0;
  }

  /**
   * Goes through the array read with a one-byte buffer and masks the result, giving 0..255, or -1
   * at the end.
   */
  public final int read() throws IOException {
    int ret=read(singleByte, 0, 1);
    if(ret==-1) {
      return -1;
    }
    return ( ( (int) singleByte[0])&0xFF);
  }

  /**
   * Fills b from offset with up to len inflated bytes. It returns the count, or -1 at the end, and
   * throws InflateException on bad data. It loops until at least one byte is written, the stream
   * ends, or the machine stops on a non-zero code.
   */
  public final int read(byte[] b, int offset, int len) throws IOException {

    // A zero-length request returns at once and touches neither input nor state.
    if(len==0) {
      return 0;
    }
    int err;

    state.nextOut=b;
    state.nextOutIndex=offset;
    state.availOut=len;

    do {
      if(state.availIn==0&&!eof) {
        state.nextInIndex=0;
        try {
          state.availIn=input.read(buffer, 0, bufferSize);
        } catch(IOException e) {
          throw e;
        }
        // A -1 from the source means there are no more compressed bytes. availIn goes back to 0,
        // so the decoder sees an empty buffer rather than a negative count.
        if(state.availIn==-1) {
          state.availIn=0;
          eof=true;
        }
      }
      // r stays -5 until a byte is consumed, so err ends as -5 only when this pass made no
      // progress.
      int r=-5;
      ZStream z_stream0=state;
      ZStream z_stream;

      if(z_stream0.inflateState==null||(z_stream=z_stream0).inflateState==null||z_stream.nextIn==null) {
        err=-2;
      } else {
        while(true) {
          switch(z_stream.inflateState.mode) {
          // First header byte: the low nibble must be 8, and the high nibble plus 8 must not
          // exceed wbits. For 0x78 that gives 8 and 7+8=15, so both checks pass.
          case 0:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            if(((z_stream.inflateState.cmf=z_stream.nextIn[z_stream.nextInIndex++])&0xf)!=8) {
              z_stream.inflateState.mode=13;
              z_stream.msg="unknown compression method";
              continue;
            }

            if((z_stream.inflateState.cmf>>4)+8>z_stream.inflateState.wbits) {
              z_stream.inflateState.mode=13;
              z_stream.msg="invalid window size";
              continue;
            }

            z_stream.inflateState.mode=1;

          // Second header byte: both bytes read as one 16-bit value must divide by 31. For 0x78
          // then 0x9C that is 30876 = 31*996. With bit 0x20 clear, as in 0x9C, decoding goes
          // straight to block data.
          case 1:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            int value=z_stream.nextIn[z_stream.nextInIndex++]&0xff;
            if(((z_stream.inflateState.cmf<<8)+value)%31!=0) {
              z_stream.inflateState.mode=13;
              z_stream.msg="incorrect header check";
              continue;
            }

            if((value&0x20)==0) {
              z_stream.inflateState.mode=7;
              continue;
            }

            z_stream.inflateState.mode=2;

          // Modes 2 to 5 build a four-byte big-endian dictionary id. Mode 5 then sets err 2, and
          // read turns that into an exception.
          case 2:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<24&0xff000000L;
            z_stream.inflateState.mode=3;

          case 3:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<16&0xff0000L;
            z_stream.inflateState.mode=4;

          case 4:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<8&0xff00L;
            z_stream.inflateState.mode=5;

          case 5:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=z_stream.nextIn[z_stream.nextInIndex++]&0xff;
            z_stream.inflateState.mode=6;
            err=2;
            break;

          case 6:
            z_stream.inflateState.mode=13;
            z_stream.msg="need dictionary";
            err=-2;
            break;

          case 7:
            // A result of 1 moves on to the trailer and -3 enters the error mode. Any other result
            // ends this pass as err.
            r=z_stream.inflateState.blocks.process(z_stream, r);

            if(r==-3) {
              z_stream.inflateState.mode=13;
              continue;
            }

            if(r==0) {
              r=0;
            }

            if(r!=1) {
              err=r;
              break;
            }
            r=0;
            // This reset receives checkHolder, whose first element the trailer check in mode 11
            // compares against.
            z_stream.inflateState.blocks.reset(z_stream.inflateState.checkHolder);
            z_stream.inflateState.mode=8;

          // Modes 8 to 11 read the big-endian trailer into checksum; the comparison uses only the
          // int value of each side.
          case 8:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<24&0xff000000L;
            z_stream.inflateState.mode=9;

          case 9:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<16&0xff0000L;
            z_stream.inflateState.mode=10;

          case 10:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=(z_stream.nextIn[z_stream.nextInIndex++]&0xff)<<8&0xff00L;
            z_stream.inflateState.mode=11;

          case 11:
            if(z_stream.availIn==0) {
              err=r;
              break;
            }
            r=0;
            z_stream.availIn--;
            z_stream.totalIn++;
            z_stream.inflateState.checksum+=z_stream.nextIn[z_stream.nextInIndex++]&0xff;

            if((int) (z_stream.inflateState.checkHolder[0])!=(int) (z_stream.inflateState.checksum)) {
              z_stream.inflateState.mode=13;
              z_stream.msg="incorrect data check";
              continue;
            }

            z_stream.inflateState.mode=12;

          // The finished stream reports end on every later call.
          case 12:
            err=1;
            break;

          // The error mode is sticky, so each later read throws again.
          case 13:
            err=-3;
            break;

          default:
            err=-2;
          }
          break;
        }
      }

      // The source is exhausted and nothing was consumed, so this reports end of data.
      if(eof&&err==-5) {
        return -1;
      }
      if(err!=0&&err!=1) {
        throw new InflateException("inflating: "+state.msg);
      }
      // Input has ended or the trailer was verified, and nothing was written to b in this call.
      if((eof||err==1)&&state.availOut==len) {
        return -1;
      }
    } while(state.availOut==len&&err==0);
    return len-state.availOut;
  }

  /**
   * Performs a single read of at most min(n, 512) bytes into a scratch array, so it may skip fewer
   * than n. It returns whatever that read returns.
   */
  public final long skip(long n) throws IOException {
    int len=512;
    if(n<len) {
      len=(int) n;
    }
    byte[] tmp=new byte[len];
    return( (long) read(tmp));
  }

  /**
   * Closes the source and ignores any IOException it throws.
   */
  public final void close() {
    try {
      input.close();
    } catch(IOException ioe) {
    }
  }
}
