package com.go247.networking;

public interface ApiCallAsyncTaskDelegate {
    void apiCallResult(String response);
}
