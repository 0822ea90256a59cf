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

    public abstract boolean isBound(String accId);

    public abstract void sendMessage(String topic, String msgId,
                                     String message, String level, String account,
                                     String needReplyTo, String deviceToken,
                                     String accTime, boolean needReply, Map extras);

    public abstract void sendReply(String msgId, String status, Map extras);

    public abstract void sendCommand(String command, String content, Map extras);

    public abstract void sendNotice(String level, String msgId, String content);

    public abstract void sendBroadcast(String domain, String type,
                                       String content, String topic, Map extras);

    public static abstract class MessageServiceStub extends Binder implements
            com.netease.pushservice.core.IMessageService {

        public MessageServiceStub() {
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
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.netease.pushservice.core.IMessageService");
                    return true;
                case 1:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    String domain = data.readString();
                    String type = data.readString();
                    String content = data.readString();
                    String topic = data.readString();
                    HashMap extras = data.readHashMap(this.getClass()
                            .getClassLoader());

                    this.sendBroadcast(domain, type, content, topic, extras);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    boolean result = this.isBound(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    String messageTopic = data.readString();
                    String msgId = data.readString();
                    String message = data.readString();
                    String level = data.readString();
                    String account = data.readString();
                    String needReplyTo = data.readString();
                    String deviceToken = data.readString();
                    String accTime = data.readString();
                    boolean needReply = data.readInt() != 0;
                    HashMap messageExtras = data.readHashMap(this.getClass()
                            .getClassLoader());
                    this.sendMessage(messageTopic, msgId, message, level, account, needReplyTo, deviceToken,
                            accTime, needReply, messageExtras);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    this.sendNotice(data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    this.sendCommand(data.readString(), data.readString(),
                            data.readHashMap(this.getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.netease.pushservice.core.IMessageService");
                    this.sendReply(data.readString(), data.readString(),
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
            return super.onTransact(code, data, reply, flags);
        }
    }
}
