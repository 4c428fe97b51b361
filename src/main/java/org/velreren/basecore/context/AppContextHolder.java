package org.velreren.basecore.context;

/**
 * The application context under its basecore name; the field is org.velreren.context.AppContextHolder's.
 */
public class AppContextHolder extends org.velreren.context.AppContextHolder {
}
