package com.example.wherearethey

import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavController
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One local MockWebServer stands in for the API for every test in the JVM: NetworkClient builds
 * its Retrofit client once, from the "ainhum.api.url" setting made here. Each test calls serve()
 * before it starts the app.
 */
object TestApi {
    /**
     * Started once per JVM on first use. It sets the URL before any client reads it, which is why
     * tests call serve() before the rule launches the app.
     */
    val server: MockWebServer by lazy {
        MockWebServer().also {
            it.start()
            System.setProperty("ainhum.api.url", it.url("/api/mobile/").toString())
        }
    }

    /** Requests seen since the last serve(), in arrival order. */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    /** Answers by the last path segment, e.g. "get-notices.php"; anything else gets a 404. */
    fun serve(routes: Map<String, (RecordedRequest) -> MockResponse>) {
        requests.clear()
        // Only the dispatcher is swapped; the server keeps running across tests.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Recorded before routing, so requests answered with a 404 count too.
                requests.add(request)
                // The query string is ignored; only the last path segment picks the route.
                val name = request.requestUrl?.pathSegments?.lastOrNull()
                return routes[name]?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
    }

    fun json(body: String, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    fun requestsTo(name: String): List<RecordedRequest> =
        requests.filter { it.requestUrl?.pathSegments?.lastOrNull() == name }
}

/** The graph's NavController, found among the observers it adds to the activity's lifecycle. */
internal fun MainActivity.navController(): NavController {
    // Reads the private observerMap field of LifecycleRegistry by reflection. A rename of that
    // field breaks this.
    val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap")
        .apply { isAccessible = true }.get(lifecycle) as Iterable<*>
    // Throws if no observer holds a NavController.
    return observers.firstNotNullOf { entry ->
        val observer = (entry as Map.Entry<*, *>).key!!
        observer.javaClass.declaredFields.firstNotNullOfOrNull { it.isAccessible = true; it.get(observer) as? NavController }
    }
}
