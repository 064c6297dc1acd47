/*
 * Implementers receive a package deeplink string and decide how to open it.
 */
package com.bralavan.draw.footer;

/**
 * 通过 deeplink 打开其他技能应用（未安装时打开天猫精灵应用市场）
 */
public interface SkillLauncher {
    void launchSkillByPackageDeeplink(String deeplink);
}
