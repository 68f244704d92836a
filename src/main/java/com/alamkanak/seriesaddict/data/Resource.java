/*
 * Immutable holder pairing a Status with either data or an error message, built only through its
 * static factories.
 */
package com.alamkanak.seriesaddict.data;

public class Resource<T> {

    private final Status status;
    private final T data;
    private final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Loading and error pass no data to infer T from, so the Class argument fixes T for the
     * caller; data is null in both cases.
     */
    public static <T> Resource<T> loading(Class<T> clazz) {
        return new Resource<>(Status.LOADING, null, null);
    }
    /**
     * Success allows null data; then only the status tells it apart from loading.
     */
    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message, Class<T> clazz) {
        return new Resource<>(Status.ERROR, null, message);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }
}
