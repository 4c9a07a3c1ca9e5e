/*
 * Empty service class with no fields or methods of its own.
 */
package com.dalreza.client.service;

public class DownloadService {

}
