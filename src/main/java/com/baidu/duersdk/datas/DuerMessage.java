/*
 * A chat message record mapped to the DuerMessage SQLite table through the afinal annotations,
 * with the server's raw bubble payload kept as a JSON string. Identity for equals and hashCode
 * uses only client_msg_id, server_id and sub_msg_id, so records that match on those three compare
 * equal whatever their other fields hold. getmBubbleRawDataJson parses the payload lazily into a
 * cached object, and each accessor below it reads through that cache. They return empty strings,
 * zero or null when the payload or a key is absent.
 */
package com.baidu.duersdk.datas;

import android.text.TextUtils;

import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Table;
import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DuerMessage")
public class DuerMessage {

    private String client_msg_id; // 本地生成的msgid
    /**
     * Defaults to "0" rather than null, so a message never given a sub id still takes part in
     * equals and hashCode with that value.
     */
    private String sub_msg_id = "0";
    private String server_id;
    private String result_type; // 服务/知识结果
    private String batch_id;
    private String type; // 条目类型
    private long ctime; // 生成时间
    private String query_type; // 文本查询/语音查询
    private String logid;
    private int msg_operation;
    private String userid = "";
    // 由bubble_raw_data解析出的缓存，不入库
    @Transient
    private JSONObject mBubbleRawDataJson;

    private String bubble_raw_data;

    /**
     * 即时用
     */
    private String instant;
    /**
     * 即时用
     */
    private String instant_url;
    /**
     * 即时用
     */
    private String instant_type;
    /**
     * 即时用
     */
    private String source_type;
    /**
     * 即时用
     */
    private String source_sub_type;
    
    private String kuangim_msgid;// im id
    private int is_msg_read = 0;// 是否已读
    
    private int id;
    
    private long sort_key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public String getSub_msg_id() {
        return sub_msg_id;
    }

    public void setSub_msg_id(String sub_msg_id) {
        this.sub_msg_id = sub_msg_id;
    }

    public int getIs_msg_read() {
        return is_msg_read;
    }

    public void setIs_msg_read(int is_msg_read) {
        this.is_msg_read = is_msg_read;
    }

    public String getKuangim_msgid() {
        return kuangim_msgid;
    }

    public void setKuangim_msgid(String kuangim_msgid) {
        this.kuangim_msgid = kuangim_msgid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResult_type() {
        return result_type;
    }

    public void setResult_type(String result_type) {
        this.result_type = result_type;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getQuery_type() {
        return query_type;
    }

    public void setQuery_type(String query_type) {
        this.query_type = query_type;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public int getMsg_operation() {
        return msg_operation;
    }

    public void setMsg_operation(int msg_operation) {
        this.msg_operation = msg_operation;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBubble_raw_data() {
        return bubble_raw_data;
    }

    public void setBubble_raw_data(String bubble_raw_data) {
        this.bubble_raw_data = bubble_raw_data;
    }

    public String getInstant() {
        return instant;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public String getInstant_url() {
        return instant_url;
    }

    public void setInstant_url(String instant_url) {
        this.instant_url = instant_url;
    }

    public String getInstant_type() {
        return instant_type;
    }

    public void setInstant_type(String instant_type) {
        this.instant_type = instant_type;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSource_sub_type() {
        return source_sub_type;
    }

    public void setSource_sub_type(String source_sub_type) {
        this.source_sub_type = source_sub_type;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public long getSort_key() {
        return sort_key;
    }

    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    /**
     * Combines the three identity fields with the usual 31-multiplier scheme, a null field
     * counting as 0; it must stay in step with equals, which compares the same three fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((client_msg_id == null) ? 0 : client_msg_id.hashCode());
        result = prime * result
                + ((server_id == null) ? 0 : server_id.hashCode());
        result = prime * result
                + ((sub_msg_id == null) ? 0 : sub_msg_id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DuerMessage other = (DuerMessage) obj;
        if (client_msg_id == null) {
            if (other.client_msg_id != null)
                return false;
        } else if (!client_msg_id.equals(other.client_msg_id))
            return false;
        if (server_id == null) {
            if (other.server_id != null)
                return false;
        } else if (!server_id.equals(other.server_id))
            return false;
        if (sub_msg_id == null) {
            if (other.sub_msg_id != null)
                return false;
        } else if (!sub_msg_id.equals(other.sub_msg_id))
            return false;
        return true;
    }
    
    /**
     * Reparses when nothing is cached or when the cached object's toString differs from
     * bubble_raw_data, so a later setBubble_raw_data is picked up on the next read. Text whose
     * whitespace or formatting toString does not reproduce is reparsed on every call. If parsing
     * fails, the earlier cached object, possibly null, is returned. An empty bubble_raw_data skips
     * parsing and returns whatever is cached.
     */
    public JSONObject getmBubbleRawDataJson() {
        if (!TextUtils.isEmpty(bubble_raw_data)) {
            if (mBubbleRawDataJson == null || (mBubbleRawDataJson != null && !bubble_raw_data.equals(mBubbleRawDataJson.toString()))) {
                try {
                    mBubbleRawDataJson = new JSONObject(bubble_raw_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mBubbleRawDataJson;
    }
    
    
    /**
     * Returns the first element of the top-level result_list array, or null when the payload, the
     * array or an object at index 0 is missing; later elements are ignored. Example:
     * {"result_list":[{"voice":"v"}]} yields {"voice":"v"}.
     */
    public JSONObject getResultItem(){
        JSONObject robotRawDataJson = getmBubbleRawDataJson();
        JSONObject item = null;
        if (robotRawDataJson != null) {
            JSONArray resultList = robotRawDataJson
                    .optJSONArray("result_list");
            if (resultList != null && resultList.length() > 0) {
                item = resultList.optJSONObject(0);
            }
        }
        return item;
    }
    
    /**
     * 返回result_list[0].result_content
     */
    public JSONObject getResultContent(){
        // Null when either level is missing or result_content is not an object.
        JSONObject item = getResultItem();
        JSONObject resultContent = null;
        if(item != null){
            resultContent = item.optJSONObject("result_content");
        }
        return resultContent;
    }
    
    /**
     * 返回最外层browsertype
     */
    public String getBrowserType(){
        JSONObject robotRawDataJson = getmBubbleRawDataJson();
        // Empty when the payload is missing; optString also yields empty for an absent key, so
        // callers cannot tell the two cases apart.
        String id = "";
        if (robotRawDataJson != null) {
            id = robotRawDataJson.optString("browsertype");
        }
        return id;
    }

    /**
     * 返回最外层instant_power
     */
    public String getInstantPower(){
        // Same lookup as getBrowserType, for the top-level instant_power key.
        JSONObject robotRawDataJson = getmBubbleRawDataJson();
        String id = "";
        if (robotRawDataJson != null) {
            id = robotRawDataJson.optString("instant_power");
        }
        return id;
    }
    
    /**
     * Reads voice from the first result item, not from the top level of the payload, giving an
     * empty string when either is absent.
     */
    public String getVoice(){
        JSONObject item = getResultItem();
        String voice = "";
        if(item != null){
            voice = item.optString("voice");
        }
        return voice;
    }

    /**
     * 获取result_list[0].result_content.answer
     */
    public String getAnswer(){
        // Same path as getResultContent followed by answer, but it falls back to an empty string
        // instead of null at each missing level.
        JSONObject item = getResultItem();
        String answer = "";
        if (item != null) {
            JSONObject content = item.optJSONObject("result_content");
            if (content != null) {
                answer = content.optString("answer");
            }
        }
        return answer;
    }

    /**
     * 返回bubble_raw_data.hint_mult对象
     */
    public JSONObject getHintMult() {
        // Null when the payload is absent or hint_mult is not a JSON object.
        JSONObject robotRawDataJson = getmBubbleRawDataJson();
        JSONObject hint_mult = null;
        if (robotRawDataJson != null) {
            hint_mult = robotRawDataJson.optJSONObject("hint_mult");
        }
        return hint_mult;
    }

    /**
     * 1是异步，0是同步
     */
    public int getAsync(){
        // optInt returns 0 for a missing or non-numeric async value, so absent data reads as
        // synchronous; a string value such as "1" is coerced to 1.
        int async = 0;
        JSONObject robotRawDataJson = getmBubbleRawDataJson();
        if (robotRawDataJson != null) {
            async = robotRawDataJson.optInt("async");
        }

        return async;
    }
}
