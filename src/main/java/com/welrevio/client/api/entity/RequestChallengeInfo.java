/*
 * Declares an entity class that has no fields or methods.
 */
package com.welrevio.client.api.entity;

public class RequestChallengeInfo {
}
