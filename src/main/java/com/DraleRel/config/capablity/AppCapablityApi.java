package com.DraleRel.config.capablity;

import java.util.List;

/**
 * Per-package feature switches, hosts and layout choices. Only release hosts are declared here;
 * the debug host getters exist only on AppCapablity.
 */
public interface AppCapablityApi {
    /**
     * 是否支持IM功能
     * @return
     */
    boolean supportChat();

    /**
     * 群组聊天
     * @return
     */
    boolean supportGroupChat();

    /**
     * These switches have no Javadoc; AppCapablity reports each as true only when its int flag
     * equals 1.
     */
    boolean supportCoin();

    boolean supportTask();

    boolean supportFollow();

    boolean supportPublish();

    boolean supportFeedPlay();

    /**
     * 正式环境域名
     * @return
     */
    String LemonHostRelease();

    /**
     * 登录正式环境域名
     * @return
     */
    String LoginHostRelease();

    /**
     * im正式环境域名
     * @return
     */
    String LemonIMRelease();

    /**
     * Game service host; null when the setting has none.
     */
    String GameHostRelease();

    /**
     * im前缀
     * @return
     */
    String imPrefix();

    /**
     * 底部tab控制
     * @return
     */
    List<Integer> BottomNaviShow();

    /**
     * 是否使用浅色主题
     * @return
     */
    boolean isLightTheme();

    /**
     * 选择那个我的页
     * @return
     */
    int  useWhichMinePage();

    /**
     * 选择那个作者页
     * @return
     */
    int  useWhichAuthorPage();

    /**
     * 双列展示
     * @return
     */
    boolean doubleFeed();

    boolean supportCircle();
}
