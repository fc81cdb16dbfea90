/*
 * Plain holder of six public string fields, with no behaviour.
 */
package app.update.model;

public class ConfigRecord {
    public String appId;
    public String nonceStr;
    public String sign;
    public String partnerId;
    public String prepayId;
    public String timeStamp;
}
