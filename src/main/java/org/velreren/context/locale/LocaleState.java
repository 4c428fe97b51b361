/*
 * Mutable holder of region and language flags: Taiwan mode, IP origin, system region and whether
 * text is traditional. Switching Taiwan mode also switches the language option, while the
 * traditional and IP flags are set on their own. The defaults describe a mainland state with
 * Taiwan mode off.
 */
package org.velreren.context.locale;

public class LocaleState {

    public enum RegionType {CN, TW, HK, MO}

    // 语言选项类型
    public enum LanguageType {ZH, TW}

    private boolean taiwanMode = false; // 台湾模式
    private boolean taiwanIp = false; // 台湾IP地址
    private boolean mainlandIp = true; // MAINLAND_IP
    private RegionType sysLang = RegionType.CN; // 当前系统语言
    private LanguageType language = LanguageType.ZH; // 当前语言选项

    private boolean traditional = false; // 当前语言是否繁体

    public boolean isTaiwanMode() {
        return taiwanMode;
    }

    // 切换台湾模式的时候，更改语言选项
    public void setTaiwanMode(Boolean taiwanMode) {
        this.taiwanMode = taiwanMode;
        // setTaiwanMode(true) gives TW and false gives ZH; a null Boolean throws when it is
        // unboxed.
        language = taiwanMode ? LanguageType.TW : LanguageType.ZH;//切台模式下，繁体语言
    }

    public RegionType getSysLang() {
        return sysLang;
    }

    public void setSysLang(RegionType sysLang) {
        // Null is ignored, so sysLang never becomes null, which toString relies on when it calls
        // name().
        if (sysLang != null) {
            this.sysLang = sysLang;
        }
    }

    public boolean isTaiwanIp() {
        return taiwanIp;
    }

    public void setTaiwanIp(boolean taiwanIp) {
        this.taiwanIp = taiwanIp;
    }

    public boolean isMainlandIp() {
        return mainlandIp;
    }

    public void setMainlandIp(boolean mainlandIp) {
        this.mainlandIp = mainlandIp;
    }

    public boolean isTraditional() {
        return traditional;
    }

    public void setTraditional(boolean traditional) {
        this.traditional = traditional;
    }

    //打印当前设置的状态
    @Override
    public String toString() {
        return "{isTaiwanMode:" + taiwanMode + ", isTaiwanIP:" + taiwanIp + ", isMainlandIP:" + mainlandIp + ", isTraditional:" + traditional + ", sysLang:" + sysLang.name() + "}";
    }
}
