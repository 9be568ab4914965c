/*
 * Empty class with no fields or methods.
 */
package com.gartavik.users;

public class NotificationsEntity {
}
