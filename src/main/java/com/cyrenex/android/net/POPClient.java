/*
 * Turns annotated Java interfaces into network API calls. The static init or the constructor
 * prepares a client from a cloned policy and the app's package data. getProxy then wraps an
 * interface in APIProxy, and each proxied call becomes a POPMessage that is sent synchronously or
 * asynchronously. AnnotationAPIParser reads @API, @APIParameter and @Cache once per proxy into
 * APIMethodDefination records keyed by Method; doInvoke uses these to fill the message's body
 * parameters, policy, cache key and protocol. asyncSend runs each request on its own thread
 * through HttpConnectRequestCallable, while send blocks on a CountDownLatch until the callback
 * reports a body, an error or a cancellation.
 */
package com.cyrenex.android.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyrenex.android.cache.Cache;
import com.cyrenex.android.common.util.GenericsUtil;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.cyrenex.android.net.connector.HttpConnectRequestCallable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class POPClient {
    public static final String LOG_TAG = "POPClient";
    /**
     * Set only by the static init, the first time it is called; it stays null until then.
     */
    public static POPClient INSTANCE;
    private String packageName;
    private String versionName;
    private String ua;
    public Context context;
    public POPClientPolicy policy;

    /**
     * Once INSTANCE exists, later calls return without effect, so a different context or policy
     * passed here is ignored.
     */
    public static synchronized void init(Context context, POPClientPolicy policy) {
        if (INSTANCE == null) {
            INSTANCE = new POPClient(context, policy);
        }
    }

    public POPClient(Context context, POPClientPolicy policy) {
        // Keeping the application context means the client does not hold on to an Activity passed
        // in as context.
        this.context = context.getApplicationContext();
        // The clone gives the client its own policy, whose serverHost comes from WzSdkSwitcher's
        // current config type. init then fills signingKey and appKey on this copy, not on the
        // caller's object.
        this.policy = policy.clone();

        init();
    }

    private void init() {
        try {
            // Any exception in this block is logged and swallowed. A failure in the package lookup
            // therefore leaves packageName, versionName and ua null and skips the key defaults
            // below.
            Cache.setCacheDir("POPLocation");

            Cache.supportMultiProcess(context);

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS | PackageManager.GET_META_DATA);
            packageName = pi.packageName;
            versionName = pi.versionName;

            // Example: package name a.b with version 2.0 gives the user agent POP_Android_SDK
            // 1.0/a.b_2.0, which is handed to every HttpConnectRequestCallable.
            ua = "POP_Android_SDK 1.0/" + packageName + "_" + versionName;

            // A signingKey set by the caller is kept; otherwise the UTF-8 bytes of the package
            // name are used.
            if (policy.signingKey == null) {
                policy.signingKey = pi.packageName.getBytes("UTF-8");
            }

            // Without an appKey in the policy, the value is read from the manifest meta-data entry
            // named below and converted with toString; if the entry is absent, appKey stays null.
            if (policy.appKey == null) {
                ApplicationInfo ai = pi.applicationInfo;
                if (ai.metaData != null) {
                    Object v = ai.metaData.get("com.cyrenex.api.appKey");
                    if (v != null) {
                        policy.appKey = v.toString();
                    }
                }
            }
        } catch (Exception e) {
            Ulog.w(LOG_TAG, "POPClient.init Exception: " + e.getMessage());
        }
    }

    /**
     * Returns null instead of throwing when Proxy rejects the type, for example when service is
     * not an interface. The interface's annotations are parsed once here, in the APIProxy
     * constructor.
     */
    public <T> T getProxy(Class<T> service) {
        Ulog.i(LOG_TAG, "Get Proxy Object for " + service.getName());
        try {
            // The proxy is defined in POPClient's class loader, so service must be visible from
            // that loader or Proxy throws IllegalArgumentException.
            @SuppressWarnings("unchecked")
            T t = (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{
                    service}, new APIProxy(this, service));
            return t;
        } catch (IllegalArgumentException e) {
            Ulog.w(LOG_TAG, "POPClient.getProxy IllegalArgumentException: " + e.getMessage());
        } catch (Exception e) {
            Ulog.w(LOG_TAG, "POPClient.getProxy RuntimeException: " + e.getMessage());
        }
        return null;
    }

    /**
     * Only a null msg.policy is replaced with this client's policy; a message that carries its own
     * policy keeps it. Each call starts a new thread to run the request, results reach callback,
     * and the returned FutureTask can be used to wait on or cancel the request.
     */
    public <T> Future<T> asyncSend(POPMessage msg, Class<T> returnType, FeedbackCallback<T> callback) {
        if (msg.policy == null) {
            msg.policy = policy;
        }
        FutureTask<T> future = new FutureTask<T>(new HttpConnectRequestCallable(msg, returnType, callback, ua));
        Thread thread = new Thread(future);
        thread.start();
        return future;
    }

    /**
     * Blocks the calling thread on a one-count latch until the callback reports a body, a failure
     * or a cancellation, or until the policy timeout passes. A cancellation leaves both result and
     * error null, so null is returned. Header callbacks are ignored.
     */
    public <T> T send(POPMessage msg, Class<T> returnType) throws InterruptedException, ExecutionException, TimeoutException {
        final CountDownLatch requestCount = new CountDownLatch(1);

        final Response response = new Response();

        final FeedbackCallback<T> callback = new FeedbackCallback<T>() {

            @Override
            public void failed(Throwable t) {
                response.error = t;
                requestCount.countDown();
            }

            @Override
            public void cancelled() {
                requestCount.countDown();
            }

            @Override
            public void feedbackHeader(String key, String result) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void feedbackBody(T result) {
                response.result = result;
                requestCount.countDown();
            }
        };

        // Timing starts before the request is sent, so both exception messages report the whole
        // elapsed time.
        long timeStart = System.currentTimeMillis();
        asyncSend(msg, returnType, callback);

        // asyncSend has already filled a null msg.policy with the client policy, so the message's
        // own timeout is used. With the default policy value of 60000 ms, the wait ends after one
        // minute.
        if (!requestCount.await(msg.policy == null ? policy.timeout : msg.policy.timeout, TimeUnit.MILLISECONDS)) {
            Ulog.w(LOG_TAG, "Synchronous API [" + msg.name + "] send request timeout.");
            throw new TimeoutException("send msg timeout with " + (System.currentTimeMillis() - timeStart) + "ms");
        }
        // The countDown in the callback and this await make the callback thread's writes to
        // response visible on this thread.
        if (response.error != null) {
            throw new ExecutionException("cost" + (System.currentTimeMillis() - timeStart) + "ms", response.error);
        }
        return (T) response.result;
    }

    /**
     * dynamic proxy for POP API
     */
    private static class APIProxy implements InvocationHandler {

        private final POPClient client;
        private final Map<Method, APIMethodDefination> methodDefinations;

        @SuppressWarnings({"unchecked", "rawtypes"})
        public APIProxy(POPClient client, Class<?> service) {
            this.client = client;
            this.methodDefinations = AnnotationAPIParser.parseDefinations(client.policy, service);
        }

        /**
         * Builds one POPMessage per call from the parsed definition and the call arguments, then
         * sends it. Returns the send result for synchronous calls, the request Future for async
         * methods declared to return Future, and null for every other async method.
         */
        @SuppressWarnings("unchecked")
        private Object doInvoke(APIMethodDefination define, Object proxy, Method method, Object[] args) throws Exception {
            Object returnValue = null;

            final POPMessage message = new POPMessage(client, define.api);
            Map<String, Integer> paramNames = define.paramNames;
            // Each @APIParameter name maps to the index of its argument, so the value at that
            // index becomes the body parameter of that name.
            if (paramNames != null) {
                for (Map.Entry<String, Integer> entry : paramNames.entrySet()) {
                    message.bodyParam(entry.getKey(), args[entry.getValue()]);
                }
            }

            // The first argument that is a POPClientPolicy becomes the message's policy; any later
            // ones are ignored.
            if (args != null && args.length > 0) {
                for (Object arg : args) {
                    if (arg instanceof POPClientPolicy) {
                        POPClientPolicy policy = (POPClientPolicy) arg;
                        message.policy(policy);
                        break;//only one POPClientPolicy for each request
                    }
                }
            }

            // A @Cache value of zero or less leaves caching off, and no cache key is built.
            if (define.cacheType > 0) { // use cache
                message.cacheType = define.cacheType;
                message.cacheKey = cacheKey(define, args);
            }

            // Protocol precedence is the annotation protocol, then the message's policy if it has
            // one, then the client's. Example: with no annotation protocol and no policy on the
            // message, the client policy's default pb applies.
            message.protocol = define.protocol != null ? define.protocol : message.policy != null ? message.policy.protocol : client.policy.protocol;
            Class<?> returnType = method.getReturnType();

            if (define.ansyInvoke) { // asynchronous invoke

                Ulog.w(LOG_TAG, "Asynchronous invoke " + method.getName());

                // The parser marks a method async only when its last parameter type is a
                // FeedbackCallback, so the last argument is the callback.
                final FeedbackCallback callback = (FeedbackCallback) args[args.length - 1];
                if (Future.class.isAssignableFrom(returnType)) { // asynchronous with Future
                    // For a method declared as Future<User>, the type argument User becomes the
                    // type the response is read as.
                    returnType = GenericsUtil.getMethodGenericReturnType(method, Future.class, 0);
                    returnValue = message.asyncSend(returnType, callback);
                } else if (void.class.equals(returnType)) { // asynchronous with void as return value and FeedbackCallback as params's end
                    message.asyncSend(returnType, callback);
                } else {
                    message.asyncSend(returnType, callback);
                }

            } else { // synchronous invoke
                Ulog.w(LOG_TAG, "Synchronous invoke " + method.getName());
                returnValue = message.send(returnType);
            }
            return returnValue;
        }

        /**
         * Example: api user.get with cacheKeyParams [0, 2] and arguments (a, 5, x) gives
         * api:user.get|a|x. Arguments are joined in the order their parameters were marked and
         * appended as objects, so a null argument appears as the text null.
         */
        private String cacheKey(APIMethodDefination define, Object[] args) {
            StringBuilder cacheKey = new StringBuilder("api:").append(define.api);
            if (define.cacheKeyParams != null) {
                for (int paramIndex : define.cacheKeyParams) {
                    cacheKey.append('|').append(args[paramIndex]);
                }
            }
            return cacheKey.toString();
        }

        /**
         * Proxy also routes equals, hashCode and toString here. These are not among the parsed
         * methods, so calling them on the proxy throws InternalError like any other unparsed
         * method.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            Ulog.w(LOG_TAG, "Start invoke " + method.getName());
            Object returnValue = null;
            APIMethodDefination define = methodDefinations.get(method);
            if (define == null) {
                Ulog.w(LOG_TAG, method.getName() + " can not be proxy");
                throw new InternalError(method.getName() + " can not be proxy");
            } else {
                returnValue = doInvoke(define, proxy, method, args);
            }
            return returnValue;
        }
    }

    /**
     * Per-method request settings filled by AnnotationAPIParser and read by APIProxy.doInvoke.
     */
    static class APIMethodDefination {
        /**
         * True when the method's last parameter type is a FeedbackCallback.
         */
        boolean ansyInvoke = false;
        String api;
        String protocol;
        int cacheType;
        Map<String, Integer> paramNames;
        POPClientPolicy policy;
        List<Integer> cacheKeyParams;

        Method method;

        @Override
        public String toString() {
            return " api [ name=" + api + "; method name=" + (method == null ? null : method.getName()) + " ]";
        }
    }

    /**
     * Holder that the send callback writes and send reads after the latch opens.
     */
    public static class Response {
        Object result;
        Throwable error;
    }

    /**
     * parses the API annotations of a proxy interface into method definitions
     */
    private final static class AnnotationAPIParser {

        public static Map<Method, APIMethodDefination> parseDefinations(POPClientPolicy policy, Class<?> service) {
            API aapi = service.getAnnotation(API.class);
            Map<Method, APIMethodDefination> methodDefinations = new LinkedHashMap<Method, APIMethodDefination>();
            for (Method method : service.getDeclaredMethods()) {
                if (!Modifier.isPublic(method.getModifiers())) {
                    continue;
                }

                String api = null;
                String protocol = null;
                if (aapi != null) {
                    api = aapi.value();
                    if (aapi.protocol() != null && aapi.protocol().length() > 0) {
                        protocol = aapi.protocol();
                    }
                }

                {
                    API mapi = method.getAnnotation(API.class);
                    if (mapi == null) {
                        continue;
                    }
                    if (mapi.value() != null && mapi.value().length() > 0) {
                        api = mapi.value();
                    }
                    if (mapi.protocol() != null && mapi.protocol().length() > 0) {
                        protocol = mapi.protocol();
                    }
                }

                APIMethodDefination methodDefination = new APIMethodDefination();
                methodDefination.api = api;
                methodDefination.protocol = protocol;
                methodDefination.method = method;

                final Annotation[][] paramAnnotations = method.getParameterAnnotations();
                final Class<?>[] paramTypes = method.getParameterTypes();
                final int paramCount = paramTypes.length;
                // A cached method starts with an empty key-parameter list, so when no parameter is
                // marked, its key is just api: plus the api name.
                com.cyrenex.android.net.annotation.Cache cache = method.getAnnotation(com.cyrenex.android.net.annotation.Cache.class);
                if (cache != null) {
                    methodDefination.cacheType = cache.value();
                    methodDefination.cacheKeyParams = new ArrayList<Integer>(paramCount);
                }
                // A method with no parameters is stored without paramNames and is always
                // synchronous.
                if (paramAnnotations == null || paramTypes == null || paramTypes.length <= 0) {
                    methodDefinations.put(method, methodDefination);
                    continue;
                }
                if (paramAnnotations.length != paramCount) {
                    Ulog.w(LOG_TAG, method.getName() + " paramAnnotations.length and args.length is not equale");
                    continue;
                }

                methodDefination.paramNames = new LinkedHashMap<String, Integer>();

                // Only the first @APIParameter on each parameter counts. If two parameters share a
                // name, the later index replaces the earlier one in paramNames.
                for (int i = 0; i < paramCount; ++i) {
                    final Annotation[] paramAnnotation = paramAnnotations[i];
                    for (Annotation pa : paramAnnotation) {
                        if (APIParameter.class.equals(pa.annotationType())) {
                            APIParameter p = (APIParameter) pa;
                            methodDefination.paramNames.put(p.value(), i);
                            if (cache != null && p.cacheKey()) {
                                methodDefination.cacheKeyParams.add(i);
                            }
                            break;
                        }
                    }
                }

                // paramCount is at least one here, because parameterless methods were stored and
                // skipped above.
                Class<?> lastParamType = paramTypes[paramCount - 1];
                if (FeedbackCallback.class.isAssignableFrom(lastParamType)) {
                    methodDefination.ansyInvoke = true;
                }

                methodDefinations.put(method, methodDefination);
            }
            return methodDefinations;
        }
    }
}
