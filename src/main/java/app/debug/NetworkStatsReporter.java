/*
 * Keeps one shared set of long counters, keyed by the integer constants below, and writes them as
 * one fixed-width text row per report to a file in the app directory. Callers get the shared
 * instance, store values with recordCounter, call writeReport, and call reset to clear the values
 * between samples. A table header is written only when the current network type name differs from
 * the one cached in a file, so rows taken on one network type sit under one header. StopWatch
 * holds wall-clock millisecond timings in its own fields and does not touch the counters.
 */
package app.debug;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import app.file.FileUtil;
import app.file.StoragePaths;

import app2.AppContext;

import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

/**
 * Collects counters and appends them as a fixed-width table to a debug file.
 */
public class NetworkStatsReporter {

    /**
     * Keyed by the counter constants; it is created on the first recordCounter, so until then it
     * is null and writeReport writes nothing.
     */
    private SparseArray<Long> counters;
    private static NetworkStatsReporter instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static NetworkStatsReporter getInstance() {
        if (instance == null) {
            instance = new NetworkStatsReporter();
        }

        return instance;
    }

    /**
     * Stores the value under key pos, replacing any earlier value for that key; only the counter
     * constants are read back by writeReport.
     */
    public void recordCounter(int pos, long counter) {
        if (counters == null) {
            counters = new SparseArray<>(6);
        }
        counters.put(pos, counter);
    }

    /**
     * Empties the values but keeps the map, so a writeReport before the next recordCounter returns
     * without writing.
     */
    public void reset() {
        if (counters != null) {
            counters.clear();
        }
    }

    public void writeReport() {
        if (counters == null || counters.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder(10);

        // Path whose saved object is the network type name used by the last written header.
        String neTypeKey = StoragePaths.getAppDir() + "nettype";

        Object neTypeObj = FileUtil.readObject(neTypeKey);
        // A missing cache reads as an empty name, which differs from any non-empty current name,
        // so a header is written.
        String neTypeCache = neTypeObj != null ? (String) neTypeObj : "";
        String neTypeCurrent = NetworkUtils.getNetworkTypeName();

        // the header is written again only when the network type has changed since the last report
        if (!TextUtils.equals(neTypeCurrent, neTypeCache)) {
            sb.append("\n\n");
            // Header line: sample count, current network type name, OS release, device model,
            // process suffix and app version name, separated by bars.
            sb.append("数量：").append(sampleCount).append(" | ");
            sb.append("网络类型：").append(neTypeCurrent).append(" | ");
            sb.append(Build.VERSION.RELEASE).append(" | ");
            sb.append(Build.MODEL).append(" | ");
            sb.append(AppContext.getInstance().getProcessSuffix()).append(" | ");
            sb.append(ResourceUtil.getString(R.string.app_ver_name)).append("\n");

            // Column labels, each padded to 8 characters, in the same order as the counter array
            // built below; the last label ends the line.
            sb.append("CN      ");
            sb.append("FP      ");
            sb.append("FF      ");
            sb.append("FG      ");
            sb.append("FC      ");
            sb.append("SF      ");
            sb.append("SG      ");
            sb.append("BEFORE  ");
            sb.append("SAVE_F  ");
            sb.append("SAVE_G  ");
            sb.append("SAVE_U  ");
            sb.append("SAVE_GM ");
            sb.append("QUERY   ");
            sb.append("SAVE    ");
            sb.append("OFF     ");
            sb.append("ALL   \n");

            // The cache is updated only after a header is produced, so the next report on the same
            // network type adds just a row.
            FileUtil.saveObject(neTypeKey, (Object) neTypeCurrent);
        }

        // A key never recorded reads as 0, so every report fills all 16 columns.
        long ff = counters.get(counterFf) == null ? 0 : counters.get(counterFf);
        long fg = counters.get(counterFg) == null ? 0 : counters.get(counterFg);
        long sf = counters.get(counterSf) == null ? 0 : counters.get(counterSf);
        long sg = counters.get(counterSg) == null ? 0 : counters.get(counterSg);
        long before = counters.get(counterBefore) == null ? 0 : counters.get(counterBefore);
        long save = counters.get(counterSave) == null ? 0 : counters.get(counterSave);
        long off = counters.get(counterOff) == null ? 0 : counters.get(counterOff);
        long all = counters.get(counterAll) == null ? 0 : counters.get(counterAll);
        long fp = counters.get(counterFp) == null ? 0 : counters.get(counterFp);
        long fc = counters.get(counterFc) == null ? 0 : counters.get(counterFc);
        long cn = counters.get(counterCn) == null ? 0 : counters.get(counterCn);
        long saveF = counters.get(counterSaveF) == null ? 0 : counters.get(counterSaveF);
        long saveG = counters.get(counterSaveG) == null ? 0 : counters.get(counterSaveG);
        long saveU = counters.get(counterSaveU) == null ? 0 : counters.get(counterSaveU);
        long saveGm = counters.get(counterSaveGm) == null ? 0 : counters.get(counterSaveGm);
        long query = counters.get(counterQuery) == null ? 0 : counters.get(counterQuery);

        // This order must match the column labels, not the key constants: column 1 is cn (key 10)
        // and column 2 is fp (key 8).
        long[] counter = {cn, fp, ff, fg, fc, sf, sg, before, saveF, saveG, saveU, saveGm, query, save, off, all};

        StringBuilder tmp = new StringBuilder();
        // This leading newline separates the row from the header or the previous row, which leaves
        // a blank line between them.
        sb.append("\n");
        int tabn;
        for (long c : counter) {
            // Pads each value to 8 characters: 1234 has length 4, so 4 spaces follow; a value of 8
            // or more characters, sign included, gets no padding and pushes later columns right.
            tabn = 8 - String.valueOf(c).length();
            // One builder is reused for every value, so it is cleared first to keep the previous
            // value out of this cell.
            tmp.delete(0, tmp.length());
            tmp.append(c);
            for (int i = 0; i < tabn; i++) {
                tmp.append(" ");
            }
            sb.append(tmp.toString());
        }

        sb.append("\n");

        // Header and row go out in a single call to test.txt in the app directory.
        FileUtil.writeStringToFile(StoragePaths.getAppDir() + "test.txt", true, sb.toString());
    }

    /**
     * Keys into counters: 16 distinct values from 0 to 15, in an order that differs from the
     * report's column order.
     */
    public static final int counterFf = 0;
    public static final int counterFg = 1;
    public static final int counterSf = 2;
    public static final int counterSg = 3;
    public static final int counterOff = 4;
    public static final int counterSave = 5;
    public static final int counterBefore = 6;
    public static final int counterAll = 7;
    public static final int counterFp = 8;
    public static final int counterFc = 9;
    public static final int counterCn = 10;
    public static final int counterSaveF = 11;
    public static final int counterSaveG = 12;
    public static final int counterSaveU = 13;
    public static final int counterSaveGm = 14;
    public static final int counterQuery = 15;

    /**
     * Shown only in the header line, so a change appears only when the next header is written.
     */
    public static int sampleCount = 50;

    /**
     * startTime is fixed when the object is created, so recordTotalTime measures from
     * construction.
     */
    public static class StopWatch {
        public long startTime = System.currentTimeMillis();

        public long sectionStart;

        public long markTime;

        public long sectionElapsed;

        public long totalElapsed;

        public boolean enabled = true;

        public void recordTotalTime() {
            totalElapsed = System.currentTimeMillis() - startTime;
        }

        public void startSection() {
            sectionStart = System.currentTimeMillis();
        }

        /**
         * Measures from the last startSection; without one, sectionStart is 0 and the result is
         * the full current epoch time.
         */
        public void endSection() {
            sectionElapsed = System.currentTimeMillis() - sectionStart;
        }
    }

}
