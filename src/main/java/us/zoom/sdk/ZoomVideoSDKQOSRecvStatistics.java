package us.zoom.sdk;

/**
 * Adds decoder and jitter-buffer figures to the common statistics. Byte and packet counts are
 * long, as in the base interface; the other figures are int and top out at 2^31-1.
 */
public interface ZoomVideoSDKQOSRecvStatistics extends ZoomVideoSDKQOSStatistics {
     /**
      * Gets the number of frames decoded.
      * @return the frames
      */
     public int getFramesDecoded();

     /**
      * Gets the total decode time.
      * @return total time
      */
     public int getTotalDecodeTime();

     /**
      * Gets the current jitter buffer delay.
      * @return jitter buffer delay
      */
     public int getJitterBufferDelay();

     /**
      * Gets the number of jitter buffer emitted.
      * @return the number
      */
     public int getJitterBufferEmittedCount();

     /**
      * Gets the estimated playout timestamp.
      * @return the timestamp
      */
     public int getEstimatedPlayoutTimestamp();

     /**
      * Gets the number of received bytes.
      * @return the number
      */
     public long getBytesReceived();

     /**
      * Gets the number of received packets.
      * @return the number
      */
     public long getPacketsReceived();


}
