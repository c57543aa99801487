/*
 * Holds one snapshot of call quality figures. Two StatInfo objects describe the sent and received
 * streams (frame rates, resolutions, addresses, ports, codecs and what limits the call). Four
 * StatItem objects hold packet and frame counters and loss rates for audio, video, data and
 * totals. The constructor creates all six, so the getters never return null, and callers fill in
 * the returned objects in place through their setters. getLogString flattens a subset of the
 * values into one semicolon-separated line, turning missing or -1.0 rates into "N/A". The class
 * and both nested classes implement Serializable, and their instance fields are only these
 * holders, boxed numbers and Strings, so a whole snapshot can be serialized.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import java.io.Serializable;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallStatistics implements Serializable
{

    private final static Logger LOG = LoggerFactory.getLogger(CallStatistics.class);
    private static final String NA_STRING = "N/A";

    /**
     * Describes one direction of the call, depending on whether it is held as infoSent or
     * infoRecv. Every field is boxed, so an unset value reads as null and the setters accept null.
     */
    public static class StatInfo implements Serializable
    {

        /**
         * Call rate and the video, audio and data ports; getLogString does not use any of these.
         */
        private Integer callRate, videoPort, audioPort, dataPort;
        /**
         * getLogString formats these to two decimals and shows N/A for null or -1.0.
         */
        private Double videoFrameRate, dataFrameRate;
        /**
         * limitedBy is preset by the CallStatistics constructor, and all the others start null.
         * getLogString appends videoRes and dataRes unformatted, so an unset one appears as the
         * text "null".
         */
        private String limitedBy, videoRes, videoAddr, audioAddr, videoCodec,
                audioCodec, dataRes, dataCodec;

        public Double getVideoFrameRate() {
            return videoFrameRate;
        }

        public void setVideoFrameRate(Double valueDbl) {
            this.videoFrameRate = valueDbl;
        }

        public String getVideoRes() {
            return videoRes;
        }

        public void setVideoRes(String valueStr) {
            this.videoRes = valueStr;
        }

        public String getLimitedBy() {
            return limitedBy;
        }

        public void setLimitedBy(String valueStr) {
            this.limitedBy = valueStr;
        }

        public Integer getCallRate() {
            return callRate;
        }

        public void setCallRate(Integer valueInt) {
            this.callRate = valueInt;
        }

        public String getVideoAddr() {
            return videoAddr;
        }

        public void setVideoAddr(String valueStr) {
            this.videoAddr = valueStr;
        }

        public Integer getVideoPort() {
            return videoPort;
        }

        public void setVideoPort(Integer valueInt) {
            this.videoPort = valueInt;
        }

        public String getVideoCodec() {
            return videoCodec;
        }

        public void setVideoCodec(String valueStr) {
            this.videoCodec = valueStr;
        }

        public String getAudioAddr() {
            return audioAddr;
        }

        public void setAudioAddr(String valueStr) {
            this.audioAddr = valueStr;
        }

        public Integer getAudioPort() {
            return audioPort;
        }

        public void setAudioPort(Integer valueInt) {
            this.audioPort = valueInt;
        }

        public String getAudioCodec() {
            return audioCodec;
        }

        public void setAudioCodec(String valueStr) {
            this.audioCodec = valueStr;
        }

        public String getDataRes() {
            return dataRes;
        }

        public void setDataRes(String valueStr) {
            this.dataRes = valueStr;
        }

        public Double getDataFrameRate() {
            return dataFrameRate;
        }

        public void setDataFrameRate(Double valueDbl) {
            this.dataFrameRate = valueDbl;
        }

        public Integer getDataPort() {
            return dataPort;
        }

        public void setDataPort(Integer valueInt) {
            this.dataPort = valueInt;
        }

        public String getDataCodec() {
            return dataCodec;
        }

        public void setDataCodec(String valueStr) {
            this.dataCodec = valueStr;
        }

    }

    /**
     * Counters and rates for one media kind (audio, video, data or totals), all boxed and null
     * until set.
     */
    public static class StatItem implements Serializable
    {

        /**
         * These integer counters are not part of getLogString; only the rates below are.
         */
        private Integer aveDataSent, aveDataRecv, sentPackets, recvPackets, jitterBufSize,
                recvPacketsLost, sentPacketsLost, recvPacketsDropped, recvFrames, recvFramesSkipped;
        /**
         * getLogString reads these for audio, video and data, but not for itemTotal.
         */
        private Double recvLossRate, sentLossRate, droppedPacketsRate, skippedFrameRate;

        public Integer getAveDataRecv() {
            return aveDataRecv;
        }

        public void setAveDataRecv(Integer valueInt) {
            this.aveDataRecv = valueInt;
        }

        public Integer getAveDataSent() {
            return aveDataSent;
        }

        public void setAveDataSent(Integer valueInt) {
            this.aveDataSent = valueInt;
        }

        public Double getRecvLossRate() {
            return recvLossRate;
        }

        public void setRecvLossRate(Double valueDbl) {
            this.recvLossRate = valueDbl;
        }

        public Integer getRecvPacketsLost() {
            return recvPacketsLost;
        }

        public void setRecvPacketsLost(Integer valueInt) {
            this.recvPacketsLost = valueInt;
        }

        public Double getSentLossRate() {
            return sentLossRate;
        }

        public void setSentLossRate(Double valueDbl) {
            this.sentLossRate = valueDbl;
        }

        public Integer getSentPacketsLost() {
            return sentPacketsLost;
        }

        public void setSentPacketsLost(Integer valueInt) {
            this.sentPacketsLost = valueInt;
        }

        public Double getDroppedPacketsRate() {
            return droppedPacketsRate;
        }

        public void setDroppedPacketsRate(Double valueDbl) {
            this.droppedPacketsRate = valueDbl;
        }

        public Double getSkippedFrameRate() {
            return skippedFrameRate;
        }

        public void setSkippedFrameRate(Double valueDbl) {
            this.skippedFrameRate = valueDbl;
        }

        public Integer getJitterBufSize() {
            return jitterBufSize;
        }

        public void setJitterBufSize(Integer valueInt) {
            this.jitterBufSize = valueInt;
        }

        public Integer getSentPackets() {
            return sentPackets;
        }

        public void setSentPackets(Integer valueInt) {
            this.sentPackets = valueInt;
        }

        public Integer getRecvPackets() {
            return recvPackets;
        }

        public void setRecvPackets(Integer valueInt) {
            this.recvPackets = valueInt;
        }

        public Integer getRecvPacketsDropped() {
            return recvPacketsDropped;
        }

        public void setRecvPacketsDropped(Integer valueInt) {
            this.recvPacketsDropped = valueInt;
        }

        public Integer getRecvFrames() {
            return recvFrames;
        }

        public void setRecvFrames(Integer valueInt) {
            this.recvFrames = valueInt;
        }

        public Integer getRecvFramesSkipped() {
            return recvFramesSkipped;
        }

        public void setRecvFramesSkipped(Integer valueInt) {
            this.recvFramesSkipped = valueInt;
        }

    }

    /**
     * Created once by the constructor and never reassigned, so the getters always hand out these
     * same instances.
     */
    private StatInfo infoSent;  // sent info
    private StatInfo infoRecv;  // received info

    private StatItem itemAudio; // audio item info
    private StatItem itemVideo; // video item info
    private StatItem itemData;  // data item info
    private StatItem itemTotal; // totals item info

    //
    // CONSTRUCTOR
    //

    public CallStatistics() {
        LOG.trace("CallStatistics()");
        // Every holder starts with all values null except limitedBy, which is then set to
        // "Bandwidth" for sent and "None" for received.
        infoSent = new StatInfo();
        infoRecv = new StatInfo();
        itemAudio = new StatItem();
        itemVideo = new StatItem();
        itemData = new StatItem();
        itemTotal = new StatItem();

        // Update limited by sent info...
        infoSent.setLimitedBy("Bandwidth");

        // Update limited by received info...
        infoRecv.setLimitedBy("None");
    }

    //
    // METHOD: GETTERS
    //

    public StatInfo getInfoSent() {
        // Returns the live object, not a copy, so changes made through it alter this snapshot and
        // what getLogString prints.
        return infoSent;
    }

    public StatInfo getInfoRecv() {
        return infoRecv;
    }

    public StatItem getItemAudio() {
        return itemAudio;
    }

    public StatItem getItemVideo() {
        return itemVideo;
    }

    public StatItem getItemData() {
        return itemData;
    }

    public StatItem getItemTotal() {
        return itemTotal;
    }

    //
    // METHOD: getLogString
    //

    public String getLogString() {

        // Builds key=value pairs joined by semicolons, with no trailing semicolon, in a fixed
        // order. The order is sent and received frame rate and resolution for video, then the same
        // for data, then receive loss, send loss, dropped-packet and skipped-frame rates for
        // audio, video and data. Example: a sent video rate of 29.5 with no resolution set starts
        // the line as sentVidFrmRt=29.50;sentVidRes=null;
        return "sentVidFrmRt=" + formatDoubleValue(infoSent.getVideoFrameRate()) + ";" +
                "sentVidRes=" + infoSent.getVideoRes() + ";" +
                "recvVidFrmRt=" + formatDoubleValue(infoRecv.getVideoFrameRate()) + ";" +
                "recvVidRes=" + infoRecv.getVideoRes() + ";" +
                "sentDatFrmRt=" + formatDoubleValue(infoSent.getDataFrameRate()) + ";" +
                "sentDatRes=" + infoSent.getDataRes() + ";" +
                "recvDatFrmRt=" + formatDoubleValue(infoRecv.getDataFrameRate()) + ";" +
                "recvDatRes=" + infoRecv.getDataRes() + ";" +
                "audRecvLosRt=" + formatDoubleValue(itemAudio.getRecvLossRate()) + ";" +
                "audSentLosRt=" + formatDoubleValue(itemAudio.getSentLossRate()) + ";" +
                "audPackDrpRt=" + formatDoubleValue(itemAudio.getDroppedPacketsRate()) + ";" +
                "audSkipFrmRt=" + formatDoubleValue(itemAudio.getSkippedFrameRate()) + ";" +
                "vidRecvLosRt=" + formatDoubleValue(itemVideo.getRecvLossRate()) + ";" +
                "vidSentLosRt=" + formatDoubleValue(itemVideo.getSentLossRate()) + ";" +
                "vidPackDrpRt=" + formatDoubleValue(itemVideo.getDroppedPacketsRate()) + ";" +
                "vidSkipFrmRt=" + formatDoubleValue(itemVideo.getSkippedFrameRate()) + ";" +
                "datRecvLosRt=" + formatDoubleValue(itemData.getRecvLossRate()) + ";" +
                "datSentLosRt=" + formatDoubleValue(itemData.getSentLossRate()) + ";" +
                "datPackDrpRt=" + formatDoubleValue(itemData.getDroppedPacketsRate()) + ";" +
                "datSkipFrmRt=" + formatDoubleValue(itemData.getSkippedFrameRate());
    }

    //
    // METHOD: formatDoubleValue
    //

    private static String formatDoubleValue(Double value){
        // The null test comes first, so the -1.0 comparison, which unboxes the Double, never sees
        // null. -1.0 is treated like a missing value and prints N/A. Any other value is rounded to
        // two decimals in the device's default locale, so 3.456 gives 3.46, or 3,46 in a locale
        // that uses a decimal comma.
        return ((value == null || value == -1.0) ? NA_STRING :  String.format(Locale.getDefault(), "%.2f", value));
    }

}
