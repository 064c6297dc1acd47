package com.alibaba.genie.waft.gcs.rpc;

/**
 * @hide
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int waft_gcs_startup;

        static{
            waft_gcs_startup = 2131886867;
        }
    }
}
