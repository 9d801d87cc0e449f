package com.network.api;

/** The config server's answer: a code, a message and the data (null when the code is not 200). */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
