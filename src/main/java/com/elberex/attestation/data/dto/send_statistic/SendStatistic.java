package com.elberex.attestation.data.dto.send_statistic;

/** One sent statistic as the server answers it: refused (error), or kept at the server time in success. */
public class SendStatistic {
    private int id;
    private boolean error;
    public Success success;

    public int getId() {
        return id;
    }

    public boolean isError() {
        return error;
    }

    public static class Success {
        private int timestamp;

        public int getTimestamp() {
            return timestamp;
        }
    }
}
