package com.seldenor.qltest

import com.apollographql.apollo3.ApolloCall
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.http.HttpMethod
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.network.okHttpClient
import com.seldenor.AppState
import com.seldenor.common.Constants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Runs the app's GraphQL operations on Constants.graphqlUrl, in the background, and reports each
 * outcome to an ApiRequestListener.
 */
object GraphqlApiConnect {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var client: ApolloClient? = null
    private var clientUrl: String? = null

    // Apollo leaves the backslashes of JSON escapes raw in a GET query string, which RFC 3986 forbids
    private val http = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val url = request.url.toString()
        chain.proceed(if ('\\' in url) request.newBuilder().url(url.replace("\\", "%5C")).build() else request)
    }.build()

    /** The one client, built again when Constants.graphqlUrl has changed. */
    @Synchronized
    fun apolloClient(): ApolloClient {
        val url = Constants.graphqlUrl
        var current = client
        if (current == null || clientUrl != url) {
            current = ApolloClient.Builder().serverUrl(url).okHttpClient(http).build()
            client = current
            clientUrl = url
        }
        return current
    }

    /** Sends a query with HTTP GET. */
    fun <D : Query.Data> addToEnqueueGET(query: Query<D>, listener: ApiRequestListener, code: Int) {
        enqueue(apolloClient().query(query).httpMethod(HttpMethod.Get), listener, code)
    }

    /** Sends a query with HTTP POST, which keeps its variables out of the URL. */
    fun <D : Query.Data> addToEnqueuePOST(query: Query<D>, listener: ApiRequestListener, code: Int) {
        enqueue(apolloClient().query(query).httpMethod(HttpMethod.Post), listener, code)
    }

    /** Sends a mutation with HTTP POST. */
    fun <D : Mutation.Data> addToEnqueuePOST(mutation: Mutation<D>, listener: ApiRequestListener, code: Int) {
        enqueue(apolloClient().mutation(mutation), listener, code)
    }

    private fun <D : Operation.Data> enqueue(call: ApolloCall<D>, listener: ApiRequestListener, code: Int) {
        // the token of the session at the time of the call
        call.addHttpHeader("Authorization", "Bearer " + AppState.getInstance().accessToken)
        scope.launch {
            try {
                val response = call.execute()
                val errors = response.errors
                if (!errors.isNullOrEmpty()) {
                    listener.onReceiveError(code, errors[0])
                } else {
                    listener.onReceiveResult(code, response)
                }
            } catch (e: ApolloException) {
                // no response (network failure, HTTP error, unreadable body): no extensions
                listener.onReceiveError(code, Error(e.message ?: e.toString(), null, null, null, null))
            }
        }
    }
}
