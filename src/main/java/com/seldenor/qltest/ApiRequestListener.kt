package com.seldenor.qltest

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Operation

/**
 * Receives the outcome of a GraphqlApiConnect call, keyed by the code the caller passed.
 */
interface ApiRequestListener {
    /** The first GraphQL error of the response, or a network failure (extensions null). */
    fun onReceiveError(apiReqType: Int, apiError: Error)

    /** A response without errors. */
    fun <D : Operation.Data> onReceiveResult(apiReqType: Int, result: ApolloResponse<D>)
}
