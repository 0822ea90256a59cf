/*
 * Maps numeric push service error codes to fixed English reasons. Codes 400 to 480 describe
 * verification failures, 500 to 570 lost connections and failed connects, sends or heartbeats, and
 * 600 a server processing failure.
 */
package com.netease.pushservice.message;

/**
 * Provide error messages for exception code.
 *
 */
public class ErrorMessages {
    /**
     * Get error message for the given code.
     */
    public static String getErrorReason(int code) {
        // Default kept for any code with no exact case below, such as 404, 0 or a negative value;
        // the switch replaces it only on an exact match.
        String reason = "could not get the reason, please contact with us";
        // Cases are exact values rather than ranges, so a code such as 405, lying between 401 and
        // 420, keeps the default text.
        switch(code) {
            case 400:
                reason = "verification failed-> server is error";
                break;
            case 401:
                reason = "verification failed-> parameters error";
                break;
            case 420:
                reason = "verification failed-> product key could not match domain";
                break;
            case 440:
                reason = "verification failed-> do not need to register again";
                break;
            case 450:
                reason = "verification failed-> signature error";
                break;
            case 460:
                reason = "verification failed-> signature verify failed cause by server";
                break;
            case 470:
                reason = "verification failed-> signature not exist, need to generate again";
                break;
            case 480:
                reason = "verification failed-> signature is out of date, need to generate again";
                break;
            case 500:
                reason = "service lost connection-> network is unavailable";
                break;
            case 510:
                reason = "service lost connection-> server is unavailable";
                break;
            case 520:
                reason = "service connect failed-> communication exception";
                break;
            case 530:
                reason = "service send message failed-> service is not connected";
                break;
            case 540:
                reason = "service send message failed-> server inner exception";
                break;
            case 550:
                reason = "service send message failed-> illegal argument";
                break;
            case 560:
                reason = "service send message failed-> communication exception";
                break;
            case 570:
                reason = "service heart beat failed-> can not send heart beat message";
                break;
            case 600:
                reason = "server process message failed-> server is error";
                break;
        }
        return reason;
    }
}
