/*
 * Defines a Binder interface for a push messaging service, with calls to register a domain, bind
 * or unbind an account, send messages, report info, and query connection and registration state.
 * MessageServiceStub is the receiving side. It reads each incoming transaction by its code, calls
 * the matching abstract method that a concrete subclass implements, and writes the reply. Each
 * case reads its arguments from the Parcel in a fixed order, so a sender must write them in
 * exactly that order under the same code numbers.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IMessageService extends IInterface {
    public abstract boolean isConnected();

    public abstract boolean isRegistered(String domain);

    public abstract void bindAccount(String msgId, String account,
                                     String domain, String productKey, String productVersion,
                                     String signature, String nonce,
                                     String expireTime, boolean reset, Map extras);

    public abstract void sendMessage(String msgId, String domain, Map extras);

    public abstract void reportInfo(String msgId, String domain, Map extras);

    public abstract void cancelBind(String msgId, String domain, String account);

    public abstract void register(String msgId, String domain,
                                  String productKey, String productVersion, Map extras);

    /**
     * Abstract, so a concrete service supplies all seven interface methods; the stub only turns
     * transactions into calls to them.
     */
    public static abstract class MessageServiceStub extends Binder implements
            com.netease.pushservice.core.IMessageService {

        public MessageServiceStub() {
            // This descriptor string must match the one checked by every enforceInterface call and
            // the one returned for INTERFACE_TRANSACTION.
            this.attachInterface(this,
                    "com.netease.pushservice.core.IMessageService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Codes 1 to 7 map to register, isRegistered, bindAccount, cancelBind, reportInfo,
            // sendMessage and isConnected, in that order.
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.netease.pushservice.core.IMessageService");
                    return true;
                case 1:
                    // enforceInterface consumes the caller's interface token and throws
                    // SecurityException on a mismatch, so it must come before any argument is
                    // read.
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    String msgId = data.readString();
                    String domain = data.readString();
                    String productKey = data.readString();
                    String productVersion = data.readString();
                    // Map values are rebuilt with this class's loader, so any custom types in
                    // extras must be visible to it.
                    HashMap extras = data.readHashMap(this.getClass()
                            .getClassLoader());

                    this.register(msgId, domain, productKey, productVersion, extras);
                    // Void calls reply with only the no-exception marker.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    boolean result = this.isRegistered(data.readString());
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    String bindMsgId = data.readString();
                    String account = data.readString();
                    String bindDomain = data.readString();
                    String bindProductKey = data.readString();
                    String bindProductVersion = data.readString();
                    String signature = data.readString();
                    String nonce = data.readString();
                    String expireTime = data.readString();
                    // Any nonzero int is read as true, matching the 1/0 encoding used in replies.
                    boolean reset = data.readInt() != 0;
                    HashMap bindExtras = data.readHashMap(this.getClass()
                            .getClassLoader());
                    this.bindAccount(bindMsgId, account, bindDomain, bindProductKey, bindProductVersion, signature, nonce,
                            expireTime, reset, bindExtras);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    // Java evaluates arguments left to right, so the wire order is msgId, domain,
                    // account, matching cancelBind's parameter order.
                    this.cancelBind(data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    // Wire order is msgId, then domain, then the extras map.
                    this.reportInfo(data.readString(), data.readString(),
                            data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    this.sendMessage(data.readString(), data.readString(),
                            data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    boolean isConn = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(isConn ? 1 : 0);
                    return true;
            }
            // Codes outside 1 to 7 are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
