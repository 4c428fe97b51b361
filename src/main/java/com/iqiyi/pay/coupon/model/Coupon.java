/*
 * Holds one coupon read from a JSON object. The JSON constructor delegates to parse, which sends
 * each value through the setters so the condition and suitable-amount texts lose a leading star.
 * The checks build on one another: isValid needs key and amount, isUsable also needs usable equal
 * to "1", and isAvailable also needs status 1.
 */
package com.iqiyi.pay.coupon.model;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon extends OrderedModel implements Serializable {
    public String key = "";
    public String amount = "";
    public String name = "";
    public String conditionDesc = "";
    public String suitableAmount = "";
    public String startTime = "";
    public String deadline = "";
    public Long deadlineTime = 0L;
    public String usable = "";
    public String remind = "";
    public int status;

    public Coupon() {
    }

    public Coupon(JSONObject object) {
        parse(object);
    }

    /**
     * Returns this so a parse can be chained; status passes 1 as its fallback, which isAvailable
     * treats as available.
     */
    public Coupon parse(JSONObject object) {
        setKey(getString(object, "key", ""));
        setAmount(getString(object, "", ""));
        setName(getString(object, "name", ""));
        setConditionDesc(getString(object, "conditionDes", ""));
        setSuitableAmount(getString(object, "suitableAmount", ""));
        setStartTime(getString(object, "startTime", ""));
        setDeadline(getString(object, "deadline", ""));
        setDeadlineTime(Long.valueOf(getLong(object, "deadlineTime", 0L)));
        setUsable(getString(object, "usable", ""));
        setRemind(getString(object, "remind", ""));
        setStatus(getInt(object, "status", 1));
        return this;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(amount) && !StringUtils.isEmpty(key);
    }

    public boolean isUsable() {
        return isValid() && "1".equals(usable);
    }

    public boolean isAvailable() {
        return isUsable() && status == 1;
    }

    /**
     * Unlike the other checks, looks at status alone, without isValid or the usable flag.
     */
    public boolean isUsed() {
        return status == 2;
    }

    /**
     * Parses the amount text through MoneyUtils, passing 0.0 as the fallback value.
     */
    public double getAmount() {
        return MoneyUtils.parseDouble(amount, 0.0);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = trimLeadingStar(conditionDesc);
    }

    public void setSuitableAmount(String suitableAmount) {
        this.suitableAmount = trimLeadingStar(suitableAmount);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDeadlineTime(Long deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Strips one leading star and turns input StringUtils calls empty into "": "*over 100" becomes
     * "over 100", and "**x" becomes "*x".
     */
    private static String trimLeadingStar(String src) {
        src = StringUtils.isEmpty(src) ? "" : src.startsWith("*") ? src.substring(1) : src;
        return src;
    }
}
