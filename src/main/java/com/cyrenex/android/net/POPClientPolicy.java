package com.cyrenex.android.net;

/**
 * 网络相关策略定义类
 */
public class POPClientPolicy implements Cloneable {
    /**
     * Mutable static defaults; changing them affects only policies created afterwards.
     */
    public static int DEFAULT_PORT = 8000;// http
    public static int DEFAULT_SSL_PORT = 443;// https

    /**
     * Shared default instance; POPClient clones any policy it is given, so this object itself is
     * not used for requests.
     */
    public static POPClientPolicy CLIENT_POLICY = new POPClientPolicy();// 默认对象

    public String serverHost = null;

    public int port = DEFAULT_PORT;//端口默认值 
    public int sslPort = DEFAULT_SSL_PORT;//https端口 ， 默认443

    public String appKey;// POP 平台上注册Appkey ，登录与用户认证需要添加
    public String appSecret;// POP 请求签名密钥 ，登录与用户认证需要添加
    /**
     * POP 请求签名密钥<br />
     * 一般不需要设置，默认取app包名
     */
    public byte[] signingKey;

    public DeviceIdProvider deviceIdProvider = new UTDeviceIdProvider();

    /**
     * POP 用户令牌提供者
     */
    public UserTokenProvider userTokenProvider;
    public boolean requestSendTimestamp = false;// 请求发送时间戳

    public boolean useSSL = false;

    public String protocol = "pb";

    /**
     * accept-encoding gzip
     */
    public boolean responseCompress = true;
    /**
     * request发送gzip的阈值,bytes<br>
     * 默认-1
     */
    public int requestCompressThreshold = -1;
    /**
     * connection timeout ms
     */
    public int connTimeout = 15000;
    /**
     * response read timeout ms
     */
    public int readTimeout = 10000;
    /**
     * read request data from server
     */
    public int timeout = 1 * 60 * 1000; //拉去服务器数据的总时间
    /**
     * post get
     */
    public String method = "POST";
    /**
     * url query string appent to the url
     */
    public String queryStringCharset = "GB18030";
    /**
     * http body send to server
     */
    public String contentCharset = "UTF-8";
    public boolean useSignture = true;
    //refreshCache用来控制本地缓存
    public boolean refreshCache = true;

    public POPClientPolicy() {
    }

    /**
     * The server host is always replaced by the switcher's host for the current config type.
     * deviceIdProvider and userTokenProvider are shared with this instance, and signingKey shares
     * the same array.
     */
    @Override
    public POPClientPolicy clone() {
        POPClientPolicy newObj = newPolicy();

        newObj.serverHost = WzSdkSwitcher.getInstance().getServerHost();

        newObj.port = port;
        newObj.sslPort = sslPort;
        newObj.appKey = appKey;
        newObj.appSecret = appSecret;
        newObj.signingKey = signingKey;
        newObj.deviceIdProvider = deviceIdProvider;
        newObj.userTokenProvider = userTokenProvider;
        newObj.requestSendTimestamp = requestSendTimestamp;
        newObj.useSSL = useSSL;
        newObj.protocol = protocol;
        newObj.responseCompress = responseCompress;
        newObj.requestCompressThreshold = requestCompressThreshold;

        newObj.connTimeout = connTimeout;
        newObj.readTimeout = readTimeout;
        newObj.timeout = timeout;
        newObj.method = method;
        newObj.queryStringCharset = queryStringCharset;
        newObj.contentCharset = contentCharset;

        newObj.useSignture = useSignture;
        newObj.refreshCache = refreshCache;
        return newObj;
    }

    /**
     * Subclasses override this so clone returns their own type.
     */
    protected POPClientPolicy newPolicy() {
        return new POPClientPolicy();
    }
}
