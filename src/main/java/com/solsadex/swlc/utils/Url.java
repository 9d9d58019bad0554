/*
 * Holds the server host and port, the signed-in user's details and the endpoint paths in one
 * shared instance reached through getUrl. Each endpoint getter joins getIp(), built from qianmian
 * and houmian at call time, with a relative path, so a setIp call changes every URL returned
 * afterwards. setRoles turns role JSON text into roleLevel, roleType and three " in (...)" code
 * lists kept in shengWhere, shiWhere and xianWhere. toBrowserCode percent-encodes characters above
 * U+0100, and getSSLContext builds a TLS context with default key and trust handling.
 */
package com.solsadex.swlc.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class Url {
    /**
     * This is the single shared instance, created by getUrl on first use.
     */
    private static Url url;
    /**
     * Host part of every endpoint URL built by getIp; it is replaced by setQianmian or setIp.
     */
    private String qianmian = "203.0.113.10";
    /**
     * Port part of the getIp URL, kept as text.
     */
    private String houmian = "8007";
    private String ApplicationID;
    private String uesrPz = "";
    private String uesrName = "";
    private String UUserid = "";
    private String trueName = "";
    private String UserOrg = "";
    private String passWord = "";
    private String roles = "";
    private String UserSystemPermissions = "";
    /**
     * roleLevel and roleType keep these defaults until setRoles parses a role.
     */
    private int roleLevel = 0;
    private int roleType = 6;
    private String systemPermissions = "";
    /**
     * Each holds either "" or a fragment such as " in ('12','34')". setRoles builds them from the
     * 2-character province, 4-character city and 6-character county code prefixes.
     */
    private String shengWhere = "";
    private String shiWhere = "";
    private String xianWhere = "";


    /**
     * Endpoint paths are relative with no leading slash, since getIp already ends with "/".
     */
    private String Login = "api/Account/Login";
    private String SignOut = "api/Account/SignOut";
    private String GetUserRolePermission = "api/Account/GetUserRolePermission";
    private String GetDCSDEData = "api/Account/GetDCSDEData";
    private String GetDCSDEDataID = "api/Account/GetDCSDEDataID";
    private String GetAllDCSDEData = "api/Account/GetAllDCSDEData";
    private String GetXFSDEData = "api/Account/GetXFSDEData";
    private String GetAllXFSDEData = "api/Account/GetAllXFSDEData";
    private String GetDataTemplate = "api/Account/GetDataTemplate";
    //获取实时工况
    private String GetRealTimeState = "api/Account/RealTimeState";
    //移动注册接口
    private String MoblieRegister = "Account/MoblieRegister";
    //修改密码接口
    private String MobileChangePassword = "Account/MobileChangePassword";

    private String UpdateDcSDEData = "api/Account/UpdateDcSDEData";
    private String UploadFile = "api/Account/UploadFile";
    private String DownLoadFile = "api/Account/DownLoadFile";

    private String GetUserSystemPermissions = "api/Account/GetUserSystemPermissions";
    private String GetAPKPath = "api/Account/GetAPKPath";
    private String DeleteDcSDEData = "api/Account/DeleteDcSDEData";
    private String GetSDEServerConfig = "api/Account/GetSDEServerConfig";
    private String GetMeetingID = "api/Account/GetMeetingID";

    //自升一次车查询
    private String GetAllZSYCCSDEData = "api/Account/GetAllZSYCCSDEData";
    private String GetZSYCCSDEData = "api/Account/GetZSYCCSDEData";
    //获取详细信息
    private String GetZSYCCSDEDataID = "api/Account/GetZSYCCSDEDataID";
    //修改自升一次车数据
    private String UpdateZSYCCSDEData = "api/Account/UpdateZSYCCSDEData";
    private String DeleteZSYCCSDEData = "api/Account/DeleteZSYCCSDEData";

    /**
     * This is only the archive name. getSwlchelp puts it under a fixed help host instead of getIp,
     * so setIp does not move it.
     */
    private String swlchelp = "swlchelp.zip";

    /**
     * Creates the one instance on first call. Every caller then shares the same host, port and
     * user fields.
     */
    public static Url getUrl() {
        if (url == null) {
            url = new Url();
        }
        return url;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserOrg() {
        return UserOrg;
    }

    public void setUserOrg(String userOrg) {
        UserOrg = userOrg;
    }

    public String getShengWhere() {
        return shengWhere;
    }

    public String getShiWhere() {
        return shiWhere;
    }

    public String getXianWhere() {
        return xianWhere;
    }

    public String getQianmian() {
        return qianmian;
    }

    public void setQianmian(String qianmian) {
        this.qianmian = qianmian;
    }

    public String getHoumian() {
        return houmian;
    }

    public void setHoumian(String houmian) {
        this.houmian = houmian;
    }

    public String getApplicationID() {
        return ApplicationID;
    }

    /**
     * Like every endpoint getter below, this builds the URL on each call, so it follows the
     * current host and port.
     */
    public String getGetAPKPath() {
        return getIp() + GetAPKPath;
    }

    public void setApplicationID(String applicationID) {
        ApplicationID = applicationID;
    }

    public String getUUserid() {
        return UUserid;
    }

    public void setUUserid(String UUserid) {
        this.UUserid = UUserid;
    }

    public String getSwlchelp() {
        return  "https://help.example:8020/"+swlchelp;
    }

    public String getGetAllZSYCCSDEData() {
        return getIp() + GetAllZSYCCSDEData;
    }

    public String getGetZSYCCSDEData() {
        return getIp() + GetZSYCCSDEData;
    }

    public String getGetZSYCCSDEDataID() {
        return getIp() + GetZSYCCSDEDataID;
    }

    public String getUpdateZSYCCSDEData() {
        return getIp() + UpdateZSYCCSDEData;
    }

    public String getDeleteZSYCCSDEData() {
        return getIp() + DeleteZSYCCSDEData;
    }

    public String getGetMeetingID() {
        return getIp() + GetMeetingID;
    }

    public String getGetSDEServerConfig() {
        return getIp() + GetSDEServerConfig;
    }

    public String getGetAllXFSDEData() {
        return getIp() + GetAllXFSDEData;
    }

    public String getDeleteDcSDEData() {
        return getIp() + DeleteDcSDEData;
    }

    public String getGetUserSystemPermissions() {
        return getIp() + GetUserSystemPermissions;
    }

    public String getDownLoadFile() {
        return getIp() + DownLoadFile;
    }

    public String getUploadFile() {
        return getIp() + UploadFile;
    }

    public String getUpdateDcSDEData() {
        return getIp() + UpdateDcSDEData;
    }

    public String getMoblieRegister() {
        return getIp() + MoblieRegister;
    }

    public String getMobileChangePassword() {
        return getIp() + MobileChangePassword;
    }


    public String getSystemPermissions() {
        return systemPermissions;
    }

    public void setSystemPermissions(String systemPermissions) {
        this.systemPermissions = systemPermissions;
    }

    public String getRoles() {
        return roles;
    }

    /**
     * roles must be a JSON array whose first element has a ROLE entry. That entry holds JSON text
     * with integer roleLevel and roleType, and both must be present because they are unboxed into
     * int fields. Only the first element is read.
     */
    public void setRoles(String roles) {
        this.roles = roles;
        List<Map> list = JSON.parseArray(roles, Map.class);
        // A null or empty parsed list still stores roles, but leaves roleLevel, roleType and the
        // three clauses as they were.
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            String ROLE = map.get("ROLE").toString();
            JSONObject contentJson = JSON.parseObject(ROLE);
            this.roleLevel = contentJson.getInteger("roleLevel");
            this.roleType = contentJson.getInteger("roleType");

            // The clauses are cleared before GZWF is read, so a previous role's lists do not
            // survive when the new role has no GZWF entries.
            this.shengWhere = "";
            this.shiWhere = "";
            this.xianWhere = "";
            String GZWF = String.valueOf(map.get("GZWF"));
            List<Map> GZWFs = JSON.parseArray(GZWF, Map.class);
            if (GZWFs != null && GZWFs.size() > 0) {
                // A lone entry must carry isAllCountry. When it is true, all three clauses stay
                // empty and the method returns before any codes are gathered. With two or more
                // entries the flag is not read.
                if (GZWFs.size() == 1) {
                    boolean isAllCountry = Boolean.parseBoolean(GZWFs.get(0).get("isAllCountry").toString());
                    if (isAllCountry) {
                        this.shengWhere = "";
                        this.shiWhere = "";
                        this.xianWhere = "";
                        return;
                    }
                }
                List<String> shengCodeList = new ArrayList<String>();
                List<String> shiCodeList = new ArrayList<String>();
                List<String> xianCodeList = new ArrayList<String>();
                // Each entry contributes only through its most specific code, checked in the order
                // county, city, province. County code "123456" adds "12", "1234" and "123456"; a
                // city code adds its first 2 and 4 characters; a province code adds its first 2.
                // Shorter codes make substring throw. contains() drops repeats while keeping the
                // order in which codes first appear.
                for (Map gzwfmap : GZWFs) {
                    if (gzwfmap.containsKey("CountyAdminCode")) {
                        String CountyAdminCode = gzwfmap.get("CountyAdminCode").toString();
                        if (!(CountyAdminCode == null || "".equals(CountyAdminCode))) {
                            String shengCode = CountyAdminCode.substring(0, 2).toString();
                            if (!shengCodeList.contains(shengCode)) {
                                shengCodeList.add(shengCode);
                            }

                            String shiCode = CountyAdminCode.substring(0, 4).toString();
                            if (!shiCodeList.contains(shiCode)) {
                                shiCodeList.add(shiCode);
                            }

                            String xianCode = CountyAdminCode.substring(0, 6).toString();
                            if (!xianCodeList.contains(xianCode)) {
                                xianCodeList.add(xianCode);
                            }
                        }
                    } else if (gzwfmap.containsKey("CityAdminCode")) {
                        String CityAdminCode = gzwfmap.get("CityAdminCode").toString();
                        if (!(CityAdminCode == null || "".equals(CityAdminCode))) {
                            String shengCode = CityAdminCode.substring(0, 2).toString();
                            if (!shengCodeList.contains(shengCode)) {
                                shengCodeList.add(shengCode);
                            }

                            String shiCode = CityAdminCode.substring(0, 4).toString();
                            if (!shiCodeList.contains(shiCode)) {
                                shiCodeList.add(shiCode);
                            }
                        }
                    } else if (gzwfmap.containsKey("ProvinceAdminCode")) {
                        String ProvinceAdminCode = gzwfmap.get("ProvinceAdminCode").toString();
                        if (!(ProvinceAdminCode == null || "".equals(ProvinceAdminCode))) {
                            String shengCode = ProvinceAdminCode.substring(0, 2).toString();
                            if (!shengCodeList.contains(shengCode)) {
                                shengCodeList.add(shengCode);
                            }
                        }
                    }
                }
                // Quotes and joins the codes, then removes the last comma: codes "12" and "34"
                // give " in ('12','34',)" and then " in ('12','34')". An empty list gives "".
                if (shengCodeList.size() > 0) {
                    StringBuffer where = new StringBuffer(" in (");
                    for (String shengCode : shengCodeList) {
                        where.append("'");
                        where.append(shengCode);
                        where.append("'");
                        where.append(",");
                    }
                    where.deleteCharAt(where.lastIndexOf(","));
                    where.append(")");

                    this.shengWhere = where.toString();
                } else {
                    this.shengWhere = "";
                }

                // With only province codes, the city and county lists stay empty, so shiWhere and
                // xianWhere become "".
                if (shiCodeList.size() > 0) {
                    StringBuffer where = new StringBuffer(" in (");
                    for (String shiCode : shiCodeList) {
                        where.append("'");
                        where.append(shiCode);
                        where.append("'");
                        where.append(",");
                    }
                    where.deleteCharAt(where.lastIndexOf(","));
                    where.append(")");

                    this.shiWhere = where.toString();
                } else {
                    this.shiWhere = "";
                }

                if (xianCodeList.size() > 0) {
                    StringBuffer where = new StringBuffer(" in (");
                    for (String xianCode : xianCodeList) {
                        where.append("'");
                        where.append(xianCode);
                        where.append("'");
                        where.append(",");
                    }
                    where.deleteCharAt(where.lastIndexOf(","));
                    where.append(")");

                    this.xianWhere = where.toString();
                } else {
                    this.xianWhere = "";
                }
            }
        }
    }

    public int getRoleType() {
        return roleType;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getUesrName() {
        return uesrName;
    }

    public void setUesrName(String uesrName) {
        this.uesrName = uesrName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUesrPz() {
        return uesrPz;
    }

    public void setUesrPz(String uesrPz) {
        this.uesrPz = uesrPz;
    }

    public String getIp() {
        return "https://" + qianmian + ":" + houmian + "/";
    }


    /**
     * Replaces host and port together. Because every getter rebuilds its URL, later calls use the
     * new server.
     */
    public void setIp(String qianmin, String houmian) {
        this.qianmian = qianmin;
        this.houmian = houmian;
    }

    public String getLogin() {
        return getIp() + Login;
    }

    public String getSignOut() {
        return getIp() + SignOut;
    }

    public String getGetUserRolePermission() {
        return getIp() + GetUserRolePermission;
    }

    public String getGetAllDCSDEData() {
        return getIp() + GetAllDCSDEData;
    }

    public String getGetDCSDEData() {
        return getIp() + GetDCSDEData;
    }

    public String getGetDCSDEDataID() {
        return getIp() + GetDCSDEDataID;
    }

    public String getGetDataTemplate() {
        return getIp() + GetDataTemplate;
    }

    public String getGetXFSDEData() {
        return getIp() + GetXFSDEData;
    }

    public String getGetRealTimeState() {
        return getIp() + GetRealTimeState;
    }


    /**
     * Upper-case hex digits, indexed by a 4-bit value to write each byte of an encoded character.
     */
    private final String HEX_STRING = "0123456789ABCDEF";

    /**
     * Percent-encodes only characters above U+0100, using the bytes from getBytes() in the default
     * charset. Lower characters, including spaces and '%', are copied unchanged.
     */
    public String toBrowserCode(String word) {
        String wUrl = word;
        byte[] _b = word.getBytes();
        // When the byte count equals the character count, every character took one byte, so the
        // loop is skipped and the word comes back as it is.
        if (_b.length != word.length()) {
            StringBuilder strB = new StringBuilder();
            char c = 0;
            String spec = "";
            for (int index = 0; index < word.length(); index++) {
                c = word.charAt(index);
                // Characters above U+0100 collect in spec and are encoded as one run when a lower
                // character or the end arrives. This way a surrogate pair is turned into bytes
                // together rather than half at a time.
                if (c <= '\u0100') {
                    if (spec.length() > 0) {
                        byte[] _b1 = spec.getBytes();
                        spec = "";
                        for (int j = 0; j < _b1.length; j++) {
                            strB.append('%');
                            // The high nibble comes first, then the low one: byte 0xE4 gives (0xE4
                            // & 240) >> 4 = 14, which is 'E', and 0xE4 & 15 = 4, which is '4', so
                            // "%E4". The mask also drops the sign bits a negative byte gets when
                            // widened to int.
                            strB.append(HEX_STRING.charAt((_b1[j] & 240) >> 4));
                            strB.append(HEX_STRING.charAt((_b1[j] & 15) >> 0));
                        }
                    }
                    strB.append(c);
                } else {
                    spec += c;
                }
            }
            // encode a trailing run of wide characters
            if (spec.length() > 0) {
                byte[] _b1 = spec.getBytes();
                for (int j = 0; j < _b1.length; j++) {
                    strB.append('%');
                    strB.append(HEX_STRING.charAt((_b1[j] & 240) >> 4));
                    strB.append(HEX_STRING.charAt((_b1[j] & 15) >> 0));
                }
            }
            wUrl = strB.toString();
        }
        return wUrl;
    }

    private SSLContext mSSLContext = null;

    /**
     * Makes a new TLS context on every call and keeps it in mSSLContext. The null key and trust
     * managers make init use the defaults. On failure the stack trace is printed and null is
     * returned.
     */
    public SSLContext getSSLContext(Context context) {
        SSLContext context1 = null;
        try {
            mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, null, new SecureRandom());
            context1 = mSSLContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context1;
    }
}
