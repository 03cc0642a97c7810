/*
 * Checks NoticeRepository's offline fallback against the app's Room database under Robolectric,
 * with responses served by TestApi. A successful call stores the page. A later failing call then
 * returns the stored items with status success. Only first pages requested with type missing or
 * with no type are stored.
 */
package com.example.wherearethey

import androidx.test.core.app.ApplicationProvider
import com.example.wherearethey.data.local.AppDatabase
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.data.repository.NoticeRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeCacheTest {
    private lateinit var repository: NoticeRepository

    @Before
    fun setUp() {
        // Read only for its side effects; the value is unused.
        TestApi.server
        val db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
        // Empties the cache so notices stored by an earlier test cannot satisfy a fallback here.
        runBlocking { db.noticeDao().clearAll() }
        repository = NoticeRepository(NetworkClient.apiService, db.noticeDao())
    }

    /**
     * Ids are one-based but unique codes zero-based. With two names, the second item therefore has
     * id 2 and code AH-1.
     */
    private fun notices(vararg names: String) = TestApi.json(
        """{"status":"success","data":{"total":${names.size},"page":1,"limit":20,"pages":1,"items":[""" +
            names.mapIndexed { i, n ->
                """{"id":${i + 1},"unique_code":"AH-$i","type":"missing","full_name":"$n","passport_no":"P$i","days_since":3}"""
            }.joinToString(",") + "]}}"
    )

    @Test
    fun failedCallFallsBackToTheCachedFirstPage() = runBlocking {
        TestApi.serve(mapOf("get-notices.php" to { notices("سالم", "مريم") }))
        assertEquals(2, repository.getNotices(type = "missing").data!!.items.size)

        // A 500 with an empty body makes the network call fail. The repository must then answer
        // from the page cached above, keeping codes and days_since.
        TestApi.serve(mapOf("get-notices.php" to { TestApi.json("{}", code = 500) }))
        val cached = repository.getNotices(type = "missing")
        assertEquals("success", cached.status)
        assertEquals(listOf("سالم", "مريم"), cached.data!!.items.map { it.fullName })
        assertEquals("AH-1", cached.data!!.items[1].uniqueCode)
        assertEquals(3, cached.data!!.items[0].daysSince)
    }

    @Test
    fun onlyMissingOrUntypedFirstPagesAreCached() = runBlocking {
        TestApi.serve(mapOf("get-notices.php" to { notices("سالم") }))
        // Both calls succeed, but neither is a cacheable page: one has type found, the other is
        // page 2.
        repository.getNotices(type = "found")
        repository.getNotices(type = null, page = 2)

        TestApi.serve(emptyMap())
        // With nothing served and nothing cached, the untyped first page has no fallback, so the
        // exception propagates.
        assertThrows(Exception::class.java) { runBlocking { repository.getNotices(type = null) } }
        // Without this, the lambda would return the exception from assertThrows. Unit makes the
        // test method return Unit, as JUnit expects.
        Unit
    }
}
