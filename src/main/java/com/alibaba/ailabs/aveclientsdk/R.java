package com.alibaba.ailabs.aveclientsdk;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f120096;
    public static final int build_host = 0x7f1200a4;
    public static final int build_revision = 0x7f1200a5;
    public static final int build_time = 0x7f1200a6;

    private string() {}
  }
}
