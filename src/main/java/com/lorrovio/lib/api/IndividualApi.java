/*
 * Forwards the work-list request to ExchangeApi.getIndividualList with its four arguments
 * unchanged and in the same order.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.sdk.request.ApiRequest;

/**
 * 主播作品
 */
public final class IndividualApi {

    public static ApiRequest<IndividualListResult> getIndividualList(long authorId, int type, int page, int size) {
        return ExchangeApi.getIndividualList(authorId, type, page, size);
    }
}
