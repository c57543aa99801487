/*
 * Shows one snapshot of call statistics as text in a fixed grid of labels. A snapshot can come in
 * the arguments under ARG_STATISTICS: onCreate reads it, onViewCreated applies it once the views
 * exist, then drops it. After that the host pushes new snapshots through updateStatistics.
 * onCreateView binds every label, and updateStatistics fills sent and received connection info and
 * the audio, video, data and total columns through three formatters that turn missing values into
 * "N/A". updateStatistics dereferences the label fields directly, so it must only run after
 * onCreateView has bound them.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link android.support.v4.app.Fragment} subclass with fields that display call statistics.
 */
public class StatisticsFragment extends Fragment implements View.OnClickListener {
    // private static field(s)

    private static final Logger LOG = LoggerFactory.getLogger(StatisticsFragment.class);

    /**
     * Placeholder text for a null value, and for an Integer or Double equal to -1.
     */
    private static final String NA_STRING = "N/A";

    // public static field(s)

    public static final String ARG_STATISTICS = "arg_statistics";

    // instance field(s)

    CallStatistics mCallStatistics;

    // video stats items
    TextView twSentVidFrameRate;
    /**
     * Label fields stay null until onCreateView binds them, and each is rebound whenever the view
     * is recreated.
     */
    TextView twRecvVidFrameRate;
    TextView twSentVidRes;
    TextView twRecvVidRes;
    TextView twSentLimitedBy;
    TextView twRecvLimitedBy;
    TextView twSentCallRate;
    TextView twRecvCallRate;
    TextView twSentVidAddr;
    TextView twRecvVidAddr;
    TextView twSentVidPort;
    TextView twRecvVidPort;
    TextView twSentVidCodec;
    TextView twRecvVidCodec;

    // audio stats items
    TextView twSentAudioAddr;
    /**
     * Audio labels hold only address, port and codec; audio rate and loss figures live in the
     * per-media grid below.
     */
    TextView twRecvAudioAddr;
    TextView twSentAudioPort;
    TextView twRecvAudioPort;
    TextView twSentAudioCodec;
    TextView twRecvAudioCodec;

    // data stats items
    TextView twSentDataRes;
    TextView twRecvDataRes;
    TextView twSentDataFrameRate;
    TextView twRecvDataFrameRate;
    TextView twSentDataPort;
    TextView twRecvDataPort;
    TextView twSentDataCodec;
    TextView twRecvDataCodec;

    // a/v/d/t stats items
    TextView twAveDataRecvAudio;
    /**
     * Grid of nine metrics, each shown for audio, video, data and total, filled from the four
     * StatItem objects.
     */
    TextView twAveDataRecvVideo;
    TextView twAveDataRecvData;
    TextView twAveDataRecvTotal;
    TextView twAveDataSentAudio;
    TextView twAveDataSentVideo;
    TextView twAveDataSentData;
    TextView twAveDataSentTotal;
    TextView twRecvLossRateAudio;
    TextView twRecvLossRateVideo;
    TextView twRecvLossRateData;
    TextView twRecvLossRateTotal;
    TextView twRecvPacketsLostAudio;
    TextView twRecvPacketsLostVideo;
    TextView twRecvPacketsLostData;
    TextView twRecvPacketsLostTotal;
    TextView twSentLossRateAudio;
    TextView twSentLossRateVideo;
    TextView twSentLossRateData;
    TextView twSentLossRateTotal;
    TextView twSentPacketsLostAudio;
    TextView twSentPacketsLostVideo;
    TextView twSentPacketsLostData;
    TextView twSentPacketsLostTotal;
    TextView twDroppedPacketsRateAudio;
    TextView twDroppedPacketsRateVideo;
    TextView twDroppedPacketsRateData;
    TextView twDroppedPacketsRateTotal;
    TextView twSkippedFrameRateAudio;
    TextView twSkippedFrameRateVideo;
    TextView twSkippedFrameRateData;
    TextView twSkippedFrameRateTotal;
    TextView twJitterBufSizeAudio;
    TextView twJitterBufSizeVideo;
    TextView twJitterBufSizeData;
    TextView twJitterBufSizeTotal;

    // constructor(s)

    public StatisticsFragment() {
    }

    // Fragment methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.trace("onCreate()");

        super.onCreate(savedInstanceState);

        // A fragment made without arguments keeps mCallStatistics null, so its labels show their
        // layout defaults until updateStatistics is called.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The stored value is cast without a check, so anything other than a CallStatistics
            // under this key throws ClassCastException here.
            mCallStatistics = (CallStatistics) arguments.get(ARG_STATISTICS);
        }
    }

    @Override
    public void onAttach(Context context) {
        LOG.trace("onAttach()");

        // The host context must implement AttachableActivity, or the cast below throws
        // ClassCastException. The host is told the statistics title so it can show which section
        // is active.
        super.onAttach(context);

        ((AttachableActivity) context).onSectionAttached(getString(R.string.title_statistics));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        // video stats items
        twSentVidFrameRate = (TextView) rootView.findViewById(R.id.tw_sent_vid_fr_rate);
        // Each cast assumes the id names a TextView in fragment_statistics. An id missing from the
        // layout leaves the field null, and updateStatistics would then throw
        // NullPointerException.
        twRecvVidFrameRate = (TextView) rootView.findViewById(R.id.tw_recv_vid_fr_rate);
        twSentVidRes = (TextView) rootView.findViewById(R.id.tw_sent_vid_res);
        twRecvVidRes = (TextView) rootView.findViewById(R.id.tw_recv_vid_res);
        twSentLimitedBy = (TextView) rootView.findViewById(R.id.tw_sent_limit);
        twRecvLimitedBy = (TextView) rootView.findViewById(R.id.tw_recv_limit);
        twSentCallRate = (TextView) rootView.findViewById(R.id.tw_sent_call_rate);
        twRecvCallRate = (TextView) rootView.findViewById(R.id.tw_recv_call_rate);
        twSentVidAddr = (TextView) rootView.findViewById(R.id.tw_sent_vid_addr);
        twRecvVidAddr = (TextView) rootView.findViewById(R.id.tw_recv_vid_addr);
        twSentVidPort = (TextView) rootView.findViewById(R.id.tw_sent_vid_port);
        twRecvVidPort = (TextView) rootView.findViewById(R.id.tw_recv_vid_port);
        twSentVidCodec = (TextView) rootView.findViewById(R.id.tw_sent_vid_codec);
        twRecvVidCodec = (TextView) rootView.findViewById(R.id.tw_recv_vid_codec);

        // audio stats items
        twSentAudioAddr = (TextView) rootView.findViewById(R.id.tw_sent_audio_addr);
        twRecvAudioAddr = (TextView) rootView.findViewById(R.id.tw_recv_audio_addr);
        twSentAudioPort = (TextView) rootView.findViewById(R.id.tw_sent_audio_port);
        twRecvAudioPort = (TextView) rootView.findViewById(R.id.tw_recv_audio_port);
        twSentAudioCodec = (TextView) rootView.findViewById(R.id.tw_sent_audio_codec);
        twRecvAudioCodec = (TextView) rootView.findViewById(R.id.tw_recv_audio_codec);

        // data stats items
        twSentDataRes = (TextView) rootView.findViewById(R.id.tw_sent_data_res);
        twRecvDataRes = (TextView) rootView.findViewById(R.id.tw_recv_data_res);
        twSentDataFrameRate = (TextView) rootView.findViewById(R.id.tw_sent_data_frame_rate);
        twRecvDataFrameRate = (TextView) rootView.findViewById(R.id.tw_recv_data_frame_rate);
        twSentDataPort = (TextView) rootView.findViewById(R.id.tw_sent_data_port);
        twRecvDataPort = (TextView) rootView.findViewById(R.id.tw_recv_data_port);
        twSentDataCodec = (TextView) rootView.findViewById(R.id.tw_sent_data_codec);
        twRecvDataCodec = (TextView) rootView.findViewById(R.id.tw_recv_data_codec);

        // a/v/d/t stats items
        twAveDataRecvAudio = (TextView) rootView.findViewById(R.id.tw_item_avr_audio);
        twAveDataRecvVideo = (TextView) rootView.findViewById(R.id.tw_item_avr_video);
        twAveDataRecvData = (TextView) rootView.findViewById(R.id.tw_item_avr_data);
        twAveDataRecvTotal = (TextView) rootView.findViewById(R.id.tw_item_avr_total);
        twAveDataSentAudio = (TextView) rootView.findViewById(R.id.tw_item_avs_audio);
        twAveDataSentVideo = (TextView) rootView.findViewById(R.id.tw_item_avs_video);
        twAveDataSentData = (TextView) rootView.findViewById(R.id.tw_item_avs_data);
        twAveDataSentTotal = (TextView) rootView.findViewById(R.id.tw_item_avs_total);
        twRecvLossRateAudio = (TextView) rootView.findViewById(R.id.tw_item_rlr_audio);
        twRecvLossRateVideo = (TextView) rootView.findViewById(R.id.tw_item_rlr_video);
        twRecvLossRateData = (TextView) rootView.findViewById(R.id.tw_item_rlr_data);
        twRecvLossRateTotal = (TextView) rootView.findViewById(R.id.tw_item_rlr_total);
        twRecvPacketsLostAudio = (TextView) rootView.findViewById(R.id.tw_item_rpl_audio);
        twRecvPacketsLostVideo = (TextView) rootView.findViewById(R.id.tw_item_rpl_video);
        twRecvPacketsLostData = (TextView) rootView.findViewById(R.id.tw_item_rpl_data);
        twRecvPacketsLostTotal = (TextView) rootView.findViewById(R.id.tw_item_rpl_total);
        twSentLossRateAudio = (TextView) rootView.findViewById(R.id.tw_item_slr_audio);
        twSentLossRateVideo = (TextView) rootView.findViewById(R.id.tw_item_slr_video);
        twSentLossRateData = (TextView) rootView.findViewById(R.id.tw_item_slr_data);
        twSentLossRateTotal = (TextView) rootView.findViewById(R.id.tw_item_slr_total);
        twSentPacketsLostAudio = (TextView) rootView.findViewById(R.id.tw_item_spl_audio);
        twSentPacketsLostVideo = (TextView) rootView.findViewById(R.id.tw_item_spl_video);
        twSentPacketsLostData = (TextView) rootView.findViewById(R.id.tw_item_spl_data);
        twSentPacketsLostTotal = (TextView) rootView.findViewById(R.id.tw_item_spl_total);
        twDroppedPacketsRateAudio = (TextView) rootView.findViewById(R.id.tw_item_dpr_audio);
        twDroppedPacketsRateVideo = (TextView) rootView.findViewById(R.id.tw_item_dpr_video);
        twDroppedPacketsRateData = (TextView) rootView.findViewById(R.id.tw_item_dpr_data);
        twDroppedPacketsRateTotal = (TextView) rootView.findViewById(R.id.tw_item_dpr_total);
        twSkippedFrameRateAudio = (TextView) rootView.findViewById(R.id.tw_item_sfr_audio);
        twSkippedFrameRateVideo = (TextView) rootView.findViewById(R.id.tw_item_sfr_video);
        twSkippedFrameRateData = (TextView) rootView.findViewById(R.id.tw_item_sfr_data);
        twSkippedFrameRateTotal = (TextView) rootView.findViewById(R.id.tw_item_sfr_total);
        twJitterBufSizeAudio = (TextView) rootView.findViewById(R.id.tw_item_jbs_audio);
        twJitterBufSizeVideo = (TextView) rootView.findViewById(R.id.tw_item_jbs_video);
        twJitterBufSizeData = (TextView) rootView.findViewById(R.id.tw_item_jbs_data);
        twJitterBufSizeTotal = (TextView) rootView.findViewById(R.id.tw_item_jbs_total);

        // Only the references are bound here; no values are written until a snapshot arrives.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.trace("onViewCreated()");

        super.onViewCreated(view, savedInstanceState);

        // The snapshot is applied here and not in onCreate because the labels only exist from this
        // point. Clearing it means the argument snapshot is applied at most once, so a later
        // recreation of the view does not show that first snapshot again.
        if (mCallStatistics != null) {
            updateStatistics(mCallStatistics);
            mCallStatistics = null;
        }
    }

    // View.OnClickListener method(s)

    @Override
    public void onClick(View v) {
    }

    // public method(s)

    public void updateStatistics(final CallStatistics statistics) {
        LOG.trace("updateData()");

        // statistics and every StatInfo and StatItem it returns are dereferenced without null
        // checks, and all label fields must already be bound.
        CallStatistics.StatInfo statInfoSent = statistics.getInfoSent();
        CallStatistics.StatInfo statInfoRecv = statistics.getInfoRecv();
        // video stats items
        twSentVidFrameRate.setText(formatDoubleValue(statInfoSent.getVideoFrameRate()));
        // Each row writes the sent column, then the received column. Doubles show two decimals,
        // Integers show plain digits, and Strings show as they are, with "N/A" for missing values.
        twRecvVidFrameRate.setText(formatDoubleValue(statInfoRecv.getVideoFrameRate()));
        twSentVidRes.setText(formatStringValue(statInfoSent.getVideoRes()));
        twRecvVidRes.setText(formatStringValue(statInfoRecv.getVideoRes()));
        twSentLimitedBy.setText(formatStringValue(statInfoSent.getLimitedBy()));
        twRecvLimitedBy.setText(formatStringValue(statInfoRecv.getLimitedBy()));
        twSentCallRate.setText(formatIntegerValue(statInfoSent.getCallRate()));
        twRecvCallRate.setText(formatIntegerValue(statInfoRecv.getCallRate()));
        twSentVidAddr.setText(formatStringValue(statInfoSent.getVideoAddr()));
        twRecvVidAddr.setText(formatStringValue(statInfoRecv.getVideoAddr()));
        twSentVidPort.setText(formatIntegerValue(statInfoSent.getVideoPort()));
        twRecvVidPort.setText(formatIntegerValue(statInfoRecv.getVideoPort()));
        twSentVidCodec.setText(formatStringValue(statInfoSent.getVideoCodec()));
        twRecvVidCodec.setText(formatStringValue(statInfoRecv.getVideoCodec()));
        // audio stats items
        twSentAudioAddr.setText(formatStringValue(statInfoSent.getAudioAddr()));
        twRecvAudioAddr.setText(formatStringValue(statInfoRecv.getAudioAddr()));
        twSentAudioPort.setText(formatIntegerValue(statInfoSent.getAudioPort()));
        twRecvAudioPort.setText(formatIntegerValue(statInfoRecv.getAudioPort()));
        twSentAudioCodec.setText(formatStringValue(statInfoSent.getAudioCodec()));
        twRecvAudioCodec.setText(formatStringValue(statInfoRecv.getAudioCodec()));
        // data stats items
        twSentDataRes.setText(formatStringValue(statInfoSent.getDataRes()));
        twRecvDataRes.setText(formatStringValue(statInfoRecv.getDataRes()));
        twSentDataFrameRate.setText(formatDoubleValue(statInfoSent.getDataFrameRate()));
        twRecvDataFrameRate.setText(formatDoubleValue(statInfoRecv.getDataFrameRate()));
        twSentDataPort.setText(formatIntegerValue(statInfoSent.getDataPort()));
        twRecvDataPort.setText(formatIntegerValue(statInfoRecv.getDataPort()));
        twSentDataCodec.setText(formatStringValue(statInfoSent.getDataCodec()));
        twRecvDataCodec.setText(formatStringValue(statInfoRecv.getDataCodec()));
        // a/v/d/total items
        CallStatistics.StatItem statItemAudio = statistics.getItemAudio();
        // Audio column. Averages, packet counts and jitter buffer size are Integers, while loss,
        // drop and skip rates are Doubles shown with two decimals.
        twAveDataRecvAudio.setText(formatIntegerValue(statItemAudio.getAveDataRecv()));
        twAveDataSentAudio.setText(formatIntegerValue(statItemAudio.getAveDataSent()));
        twRecvLossRateAudio.setText(formatDoubleValue(statItemAudio.getRecvLossRate()));
        twRecvPacketsLostAudio.setText(formatIntegerValue(statItemAudio.getRecvPacketsLost()));
        twSentLossRateAudio.setText(formatDoubleValue(statItemAudio.getSentLossRate()));
        twSentPacketsLostAudio.setText(formatIntegerValue(statItemAudio.getSentPacketsLost()));
        twDroppedPacketsRateAudio.setText(formatDoubleValue(statItemAudio.getDroppedPacketsRate()));
        twSkippedFrameRateAudio.setText(formatDoubleValue(statItemAudio.getSkippedFrameRate()));
        twJitterBufSizeAudio.setText(formatIntegerValue(statItemAudio.getJitterBufSize()));
        // The video, data and total columns repeat the same nine metrics in the same order as
        // audio.
        CallStatistics.StatItem statItemVideo = statistics.getItemVideo();
        twAveDataRecvVideo.setText(formatIntegerValue(statItemVideo.getAveDataRecv()));
        twAveDataSentVideo.setText(formatIntegerValue(statItemVideo.getAveDataSent()));
        twRecvLossRateVideo.setText(formatDoubleValue(statItemVideo.getRecvLossRate()));
        twRecvPacketsLostVideo.setText(formatIntegerValue(statItemVideo.getRecvPacketsLost()));
        twSentLossRateVideo.setText(formatDoubleValue(statItemVideo.getSentLossRate()));
        twSentPacketsLostVideo.setText(formatIntegerValue(statItemVideo.getSentPacketsLost()));
        twDroppedPacketsRateVideo.setText(formatDoubleValue(statItemVideo.getDroppedPacketsRate()));
        twSkippedFrameRateVideo.setText(formatDoubleValue(statItemVideo.getSkippedFrameRate()));
        twJitterBufSizeVideo.setText(formatIntegerValue(statItemVideo.getJitterBufSize()));
        CallStatistics.StatItem statItemData = statistics.getItemData();
        twAveDataRecvData.setText(formatIntegerValue(statItemData.getAveDataRecv()));
        twAveDataSentData.setText(formatIntegerValue(statItemData.getAveDataSent()));
        twRecvLossRateData.setText(formatDoubleValue(statItemData.getRecvLossRate()));
        twRecvPacketsLostData.setText(formatIntegerValue(statItemData.getRecvPacketsLost()));
        twSentLossRateData.setText(formatDoubleValue(statItemData.getSentLossRate()));
        twSentPacketsLostData.setText(formatIntegerValue(statItemData.getSentPacketsLost()));
        twDroppedPacketsRateData.setText(formatDoubleValue(statItemData.getDroppedPacketsRate()));
        twSkippedFrameRateData.setText(formatDoubleValue(statItemData.getSkippedFrameRate()));
        twJitterBufSizeData.setText(formatIntegerValue(statItemData.getJitterBufSize()));
        CallStatistics.StatItem statItemTotal = statistics.getItemTotal();
        twAveDataRecvTotal.setText(formatIntegerValue(statItemTotal.getAveDataRecv()));
        twAveDataSentTotal.setText(formatIntegerValue(statItemTotal.getAveDataSent()));
        twRecvLossRateTotal.setText(formatDoubleValue(statItemTotal.getRecvLossRate()));
        twRecvPacketsLostTotal.setText(formatIntegerValue(statItemTotal.getRecvPacketsLost()));
        twSentLossRateTotal.setText(formatDoubleValue(statItemTotal.getSentLossRate()));
        twSentPacketsLostTotal.setText(formatIntegerValue(statItemTotal.getSentPacketsLost()));
        twDroppedPacketsRateTotal.setText(formatDoubleValue(statItemTotal.getDroppedPacketsRate()));
        twSkippedFrameRateTotal.setText(formatDoubleValue(statItemTotal.getSkippedFrameRate()));
        twJitterBufSizeTotal.setText(formatIntegerValue(statItemTotal.getJitterBufSize()));
    }

    // private value formatter methods

    private static String formatDoubleValue(final Double value) {
        // A null value or -1 yields "N/A". Anything else is rounded to two decimals, so 29.976
        // becomes "29.98" and -1.5 becomes "-1.50".
        String formattedString;

        // The null test comes first, so the Double is only unboxed for the numeric -1 comparison
        // when it is non-null. An exact -1.0 matches, while -0.999 does not.
        if (value == null || (value != null && value == -1)) {
            formattedString = NA_STRING;
        } else {
            // The default locale sets the decimal separator, so the same 12.5 shows as "12.50" or
            // as "12,50" depending on the device settings.
            formattedString = String.format(Locale.getDefault(), "%.2f", value);
        }

        return formattedString;
    }

    private static String formatIntegerValue(final Integer value) {
        String formattedString;

        // The == -1 comparison unboxes the Integer and compares numerically. Zero is a real value
        // and shows as "0", while null or -1 shows "N/A".
        if (value == null || (value != null && value == -1)) {
            formattedString = NA_STRING;
        } else {
            // For example, 5004 becomes "5004", with no grouping separators.
            formattedString = value.toString();
        }

        return formattedString;
    }

    private static String formatStringValue(final String value) {
        String formattedString;

        // Only null becomes "N/A". An empty string is passed through and shows as an empty label.
        if (value == null) {
            formattedString = NA_STRING;
        } else {
            formattedString = value;
        }

        return formattedString;
    }
}
