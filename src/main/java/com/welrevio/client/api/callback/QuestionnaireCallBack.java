/*
 * Declares no methods; Project's initQuestionnaire takes one and never calls it.
 */
package com.welrevio.client.api.callback;

public interface QuestionnaireCallBack {
}
