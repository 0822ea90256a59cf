/*
 * Builds the parameters for the SDK initialization request. onPreSerialize refuses to run after
 * INIT_NEW initialization. It then records a timestamp, generates a fresh symmetric key, and
 * RSA-encrypts that key, behind four random characters, into pinfo with the server public key. It
 * adds the timestamp and an RSA signature made with the client private key. Any failure while
 * building becomes IO error 1006. onSerialized then sorts the parameters so that product, pinfo
 * and params follow that order.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.RequestParams;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.RsaUtil;
import com.netease.loginapi.util.SymmetricCrypto;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.SerializeListener;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class InitParams extends RequestParams implements SerializeListener {

    @ParamKey(name = "product")
    private String product;

    @ParamKey(name = "pinfo")
    private String pinfo;

    /**
     * Read from the already-added parameter under uniqueIdKey, so that parameter must be present
     * before onPreSerialize runs.
     */
    private transient String uniqueId;

    private transient long timestamp;

    public InitParams() {
        super(true);
        getConfig().setValue(null);
    }

    /**
     * Each char comes from nextInt(0xff), so its value lies in 0..254; randomString(4) yields four
     * such chars.
     */
    private String randomString(int randomSpaceLength) {
        StringBuilder randomSpace = new StringBuilder();
        Random random = new Random();
        for (int idx = 0; idx < randomSpaceLength; ++idx) {
            randomSpace.append((char) random.nextInt(0xff));
        }
        return randomSpace.toString();
    }

    private String buildSign() throws UnsupportedEncodingException {
        StringBuilder signBuf = new StringBuilder();
        signBuf.append(product).append("2.1.3.2").append(uniqueId).append(timestamp);
        return URLEncoder.encode(Commons.delHiddenStr(RsaUtil.sign(NEConfig.getURSClientPrivateKey(), signBuf.toString())), "utf-8");
    }

    private String buildPinfo() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getKey must already hold the key set in onPreSerialize, because that is the key pinfo
        // delivers to the server.
        String rsaKey = randomString(4) + getKey();
        return Commons.delHiddenStr(RsaUtil.encrypt(rsaKey.getBytes(), NEConfig.getURSServerPublicKey()));
    }

    @Override
    public void onPreSerialize() {
        if (NEConfig.checkIfInit(NEConfig.INIT_NEW)) {
            throw URSException.ofRuntime(2030, "已经初始化");
        }
        // The same timestamp feeds both the "ctt" parameter and the signature, so they match.
        timestamp = System.currentTimeMillis();
        uniqueId = getParam(uniqueIdKey);

        try {
            // The order matters: the key must be set before buildPinfo, and product must be set
            // before buildSign reads it.
            setKey(SymmetricCrypto.randomKey());
            product = NEConfig.getProduct();
            pinfo = buildPinfo();
            addParam(cttKey, timestamp);
            addParam(signKey, buildSign());
        } catch (Exception e) {
            throw URSException.ofIO(1006, "无法创建用于SDK初始化接口的参数:" + e.getMessage());
        }
    }

    @Override
    public List<NameValuePair> onSerialized(List<NameValuePair> params) {
        // Names listed here are ranked by their position in this array through
        // ParamOrderComparator.
        final String[] preferedOrder = new String[]{"product", "pinfo", "params"};
        Collections.sort(params, new ParamOrderComparator(this, preferedOrder));
        return params;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("product:").append(product).append("\n").append("pinfo")
                .append(pinfo).append("\n").append(super.toString());
        return buf.toString();
    }
}
