package com.torrodor.sec

import android.net.Uri
import android.text.Html
import android.util.Base64
import android.util.Log

import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ExtractorSites {

    // Dominio base de cada sitio
    private val SITE_BASES: Map<String, String> = mapOf(
        "allclassic" to "https://allclassic.porn/",
        "anybunny" to "https://anybunny.org/",
        "asianviralhub" to "https://asianviralhub.com/",
        "85po" to "https://www.85po.com/en",
        "missav" to "https://missav123.com/",
        "spankbang" to "https://spankbang.com/",
        "xvideos" to "https://www.xvideos.com/",
        "xnxx" to "https://www.xnxx.com/",
        "pornhub" to "https://www.pornhub.com/",
        "xhamster" to "https://xhamster.com/",
        "redtube" to "https://www.redtube.com/",
        "youporn" to "https://www.youporn.com/",
        "chaturbate" to "https://chaturbate.com/",
        "beeg" to "https://beeg.com/",
        "3movs" to "https://www.3movs.com/",
        "eporner" to "https://www.eporner.com/",
        "dipelis" to "https://w2.dipelis.com/",
        "tubepelis" to "https://www.tubepelis.com/",
        "estrenos" to "https://www.estrenoscinesaa.com/movies/",
        "estrenos_movies" to "https://www.estrenoscinesaa.com/movies/",
        "estrenos_series" to "https://www.estrenoscinesaa.com/tvshows/"
    )

    // Páginas genéricas que este hilo está resolviendo a través de sus iframes
    private val openPages = ThreadLocal.withInitial { HashSet<String>() }

    // Títulos de enlaces de navegación que no son vídeos
    private val NAV_TERMS = setOf(
        "add to favorites", "add to", "favorite", "favourites", "bookmark", "bookmarks",
        "watch later", "playlist", "report", "download", "share", "login", "sign in", "sign up", "register",
        "subscribe", "feedback", "dmca", "terms", "privacy", "contact", "upload video", "upload", "page",
        "siguiente", "next", "previous", "anterior", "buscar", "search", "more", "home", "comments"
    )

    fun listSite(siteId: String, url: String, section: String, page: Int): List<ScrapedItem> {
        val cleanSite = siteId.lowercase(Locale.ROOT).replace("xxx:", "").replace("hide:", "").trim()
        val seedUrl = if (url.isNotBlank() && url != "BOOTSTRAP") url else SITE_BASES[cleanSite] ?: "https://www.$cleanSite.com/"

        return try {
            when {
                cleanSite.startsWith("estrenos") -> {
                    val isSeriesSection = url.isBlank() || url == "BOOTSTRAP" ||
                                          url.trimEnd('/').endsWith("/movies") || url.contains("/movies/page/") ||
                                          url.trimEnd('/').endsWith("/tvshows") || url.contains("/tvshows/page/") ||
                                          url.trimEnd('/').endsWith("/series") || url.contains("/series/page/") ||
                                          section == "catalog" || section == "movies" || section == "tvshows"
                    if ((url.contains("/tvshow") || url.contains("/series/")) && !isSeriesSection || section == "serie" && !isSeriesSection) {
                        listEstrenosSeries(seedUrl)
                    } else {
                        listEstrenosMovies(page, seedUrl)
                    }
                }
                cleanSite.contains("eporner") -> listEporner(page, seedUrl)
                cleanSite.contains("3movs") -> list3movs(page, seedUrl)
                cleanSite.contains("beeg") -> listBeeg(page)
                cleanSite.contains("moviebox") -> listMovieBox(page, seedUrl)
                cleanSite.contains("dipelis") -> listDipelis(page, seedUrl)
                cleanSite.contains("tubepelis") -> listTubePelis(page, seedUrl)
                cleanSite.contains("spankbang") -> listSpankbang(page, seedUrl)
                cleanSite.contains("xvideos") || cleanSite.contains("xnxx") -> listXvideos(seedUrl, page, cleanSite)
                cleanSite.contains("pornhub") -> listPornhub(page, seedUrl)
                cleanSite.contains("85po") -> list85po(page, seedUrl)
                cleanSite.contains("missav") -> listMissav(page, seedUrl)
                else -> listGenericSite(seedUrl, page, cleanSite)
            }
        } catch (e: Exception) {
            Log.e("M3D-Scrapers", "Error navegando $cleanSite ($seedUrl): ${e.message}", e)
            emptyList()
        }
    }

    fun buildPageUrl(page: Int, base: String): String {
        if (page <= 1) return base
        val cleanBaseUrl = base.trimEnd('/')

        return when {
            cleanBaseUrl.contains("tubepelis.com") -> {
                when {
                    cleanBaseUrl.contains(Regex("[?&]page=")) -> cleanBaseUrl.replace(Regex("([?&]page=)\\d+"), "\$1$page")
                    cleanBaseUrl.contains("?") -> "$cleanBaseUrl&page=$page"
                    else -> "https://www.tubepelis.com/?page=$page"
                }
            }
            cleanBaseUrl.contains("dipelis.com") -> {
                if (Regex("/page/\\d+").containsMatchIn(cleanBaseUrl)) {
                    cleanBaseUrl.replace(Regex("/page/\\d+"), "/page/$page")
                } else "https://w2.dipelis.com/page/$page"
            }
            cleanBaseUrl.contains("estrenoscinesaa.com") -> {
                val cleanUrl = cleanBaseUrl.trimEnd('/')
                if (Regex("/page/\\d+").containsMatchIn(cleanUrl)) {
                    cleanUrl.replace(Regex("/page/\\d+"), "/page/$page") + "/"
                } else "$cleanUrl/page/$page/"
            }
            cleanBaseUrl.contains("spankbang.com") -> {
                if (cleanBaseUrl.matches(Regex(".*/\\d+/?$"))) cleanBaseUrl.replace(Regex("/\\d+/?$"), "/$page/")
                else "$cleanBaseUrl/$page/"
            }
            cleanBaseUrl.contains("xvideos.com") || cleanBaseUrl.contains("xnxx.com") -> {
                if (cleanBaseUrl.contains("?")) {
                    if (cleanBaseUrl.contains(Regex("[?&]p=\\d+"))) cleanBaseUrl.replace(Regex("([?&]p=)\\d+"), "\$1$page")
                    else "$cleanBaseUrl&p=$page"
                } else {
                    if (cleanBaseUrl.matches(Regex(".*/\\d+/?$"))) cleanBaseUrl.replace(Regex("/\\d+/?$"), "/$page")
                    else "$cleanBaseUrl/$page"
                }
            }
            else -> {
                when {
                    cleanBaseUrl.contains(Regex("[?&]page=\\d+")) -> cleanBaseUrl.replace(Regex("([?&]page=)\\d+"), "\$1$page")
                    cleanBaseUrl.contains(Regex("[?&]p=\\d+")) -> cleanBaseUrl.replace(Regex("([?&]p=)\\d+"), "\$1$page")
                    cleanBaseUrl.contains(Regex("/page/\\d+")) -> cleanBaseUrl.replace(Regex("/page/\\d+"), "/page/$page")
                    cleanBaseUrl.contains(Regex("/videos/\\d+")) -> cleanBaseUrl.replace(Regex("/videos/\\d+"), "/videos/$page")
                    cleanBaseUrl.contains("?s=") -> {
                        val stem = cleanBaseUrl.substringBefore("?")
                        val query = cleanBaseUrl.substringAfter("?")
                        "$stem/page/$page/?$query"
                    }
                    cleanBaseUrl.contains("?") -> "$cleanBaseUrl&page=$page"
                    cleanBaseUrl.contains("/movies") || cleanBaseUrl.contains("/tvshows") ||
                            cleanBaseUrl.contains("/series") || cleanBaseUrl.contains("/peliculas") -> "$cleanBaseUrl/page/$page/"
                    else -> "$cleanBaseUrl/page/$page/"
                }
            }
        }
    }

    private fun isNavigationTitle(title: String): Boolean {
        val t = title.trim().lowercase(Locale.ROOT)
        if (t.length < 3 || t in NAV_TERMS) return true
        return t.startsWith("add to") || t.startsWith("favorite") || t.startsWith("bookmark") ||
                t.contains("sign in") || t.contains("sign up") || t.contains("privacy policy")
    }

    private fun fetchHtml(url: String, referer: String = "", headers: Map<String, String>? = null): String? {
        var currentUrl = url
        var currentReferer = referer
        var redirectCount = 0
        while (redirectCount < 5) {
            try {
                val conn = URL(currentUrl).openConnection() as HttpURLConnection
                conn.connectTimeout = 12000
                conn.readTimeout = 12000
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
                conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                conn.setRequestProperty("Accept-Language", "es-ES,es;q=0.9,en;q=0.8")
                if (currentReferer.isNotBlank()) conn.setRequestProperty("Referer", currentReferer)
                headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                val status = conn.responseCode
                if (status in 300..399) {
                    val redirect = conn.getHeaderField("Location")
                    if (!redirect.isNullOrBlank()) {
                        val target = if (redirect.startsWith("http")) redirect else URL(URL(currentUrl), redirect).toString()
                        conn.disconnect()
                        redirectCount++
                        currentReferer = currentUrl
                        currentUrl = target
                        continue
                    }
                }
                if (status !in 200..299) {
                    conn.disconnect()
                    return null
                }
                return conn.inputStream.use { stream -> stream.bufferedReader().readText() }
            } catch (_: Exception) {
                return null
            }
        }
        return null
    }

    private fun listGenericSite(baseUrl: String, page: Int, site: String): List<ScrapedItem> {
        val items = mutableListOf<ScrapedItem>()
        val actualBaseUrl = if (baseUrl.startsWith("http")) baseUrl else SITE_BASES[site] ?: "https://www.$site.com/"

        val baseRoot = try {
            val uri = URI(actualBaseUrl)
            "${uri.scheme}://${uri.host}${if (uri.port != -1 && uri.port != 80 && uri.port != 443) ":${uri.port}" else ""}"
        } catch (_: Exception) {
            actualBaseUrl
        }

        val pageUrl = buildPageUrl(page, actualBaseUrl)
        val html = fetchHtml(pageUrl, actualBaseUrl) ?: return emptyList()

        val seenVideoUrls = mutableSetOf<String>()
        val isCatalogPage = Regex("/(?:category|categories|tag|tags|channels|models|genre|genres)/", RegexOption.IGNORE_CASE).containsMatchIn(actualBaseUrl)
        if (!isCatalogPage) {
            val catPattern = Regex("<a[^>]+href=[\"']([^\"']*(?:category|categories|channels|tags|models|genres)[^\"']*)[\"'][^>]*>(.*?)</a>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            val catMatches = catPattern.findAll(html).take(15)
            for (m in catMatches) {
                val href = m.groupValues[1].trim()
                val absHref = if (href.startsWith("/")) "$baseRoot$href" else href
                if (absHref in seenVideoUrls || absHref.contains("#") || absHref.length < 8) continue
                seenVideoUrls.add(absHref)

                val inner = m.groupValues[2]
                var title = Regex("title=[\"']([^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("alt=[\"']([^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("<span[^>]*>(.*?)</span>").find(inner)?.groupValues?.get(1)
                title = title?.replace(Regex("<[^>]+>"), "")?.trim()

                if (title == null) {
                    val segs = absHref.trimEnd('/').substringAfterLast('/')
                    title = segs.replace("-", " ").replaceFirstChar { it.uppercase() }
                }
                if (!isNavigationTitle(title) && title.length in 3..40 && absHref.startsWith("http")) {
                    items.add(ScrapedItem("📁 $title", absHref, isPage = true, site = site))
                }
            }
        }

        val itemBlocks = Regex("(?i)<(?:div|article|li)[^>]+class=[\"'][^\"']*(?:item|thumb|video-block|box|post|card)[^\"']*[\"']")
            .split(html).drop(1).take(60)

        for (block in itemBlocks) {
            val linkMatch = Regex("href=[\"']([^\"']*(?:video|watch|view|clip|post|movie|detail)[^\"']*)[\"']", RegexOption.IGNORE_CASE).find(block)
                ?: Regex("href=[\"'](/[^\"']*\\d+[^\"']*)[\"']").find(block)
                ?: continue
            var vUrl = linkMatch.groupValues[1].trim()
            if (vUrl.startsWith("/")) vUrl = "$baseRoot$vUrl"
            if (vUrl in seenVideoUrls) continue

            // Filtrar URLs de acción de usuario
            if (vUrl.contains(Regex("(?i)[/_-](?:favorite|bookmark|report|download|login|signup|signin|user|search|add_to|action=)"))) continue

            val titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(block)
                ?: Regex("alt=[\"']([^\"']+)[\"']").find(block)
                ?: Regex("<span[^>]*class=[\"'][^\"']*title[^\"']*[\"'][^>]*>([^<]+)</span>").find(block)
                ?: Regex("<a[^>]+href=[\"'][^\"']+[\"'][^>]*>([^<]{4,60})</a>").find(block)
            val title = titleMatch?.groupValues?.get(1)?.replace(Regex("<[^>]+>"), "")?.trim() ?: ""

            if (title.isBlank() || isNavigationTitle(title)) continue
            seenVideoUrls.add(vUrl)

            val thumb = Regex("data-src=[\"'](https?://[^\"']+)[\"']").find(block)?.groupValues?.get(1)
                ?: Regex("data-original=[\"'](https?://[^\"']+)[\"']").find(block)?.groupValues?.get(1)
                ?: Regex("data-thumb=[\"'](https?://[^\"']+)[\"']").find(block)?.groupValues?.get(1)
                ?: Regex("data-webp=[\"'](https?://[^\"']+)[\"']").find(block)?.groupValues?.get(1)
                ?: Regex("src=[\"'](https?://[^\"']+)[\"']").find(block)?.groupValues?.get(1) ?: ""

            val duration = Regex("<span[^>]*class=[\"'][^\"']*(?:duration|time|badge)[^\"']*[\"'][^>]*>([^<]+)</span>").find(block)?.groupValues?.get(1)
                ?: Regex("<div[^>]*class=[\"'][^\"']*time[^\"']*[\"']>([^<]+)</div>").find(block)?.groupValues?.get(1) ?: ""

            items.add(ScrapedItem(title, vUrl, thumb, duration.trim(), isPage = false, site = site))
        }

        if (items.count { !it.isPage } < 4) {
            val linkPattern = Regex("<a[^>]+href=[\"']([^\"']*(?:video|watch|view|clip|post|movie|detail)[^\"']*)[\"'][^>]*>(.*?)</a>", RegexOption.DOT_MATCHES_ALL)
            val links = linkPattern.findAll(html).take(40)
            for (link in links) {
                var vUrl = link.groupValues[1].trim()
                if (vUrl.startsWith("/")) vUrl = "$baseRoot$vUrl"
                if (vUrl in seenVideoUrls || vUrl.length < 10) continue

                if (vUrl.contains(Regex("(?i)[/_-](?:favorite|bookmark|report|download|login|signup|signin|user|search|add_to|action=)"))) continue

                val inner = link.groupValues[2]
                var title = Regex("title=[\"']([^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("alt=[\"']([^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("<span[^>]*class=[\"'][^\"']*title[^\"']*[\"'][^>]*>([^<]+)</span>").find(inner)?.groupValues?.get(1)
                    ?: ""
                title = title.replace(Regex("<[^>]+>"), "").trim()

                if (isNavigationTitle(title) || !vUrl.startsWith("http")) continue
                seenVideoUrls.add(vUrl)

                val thumb = Regex("data-src=[\"'](https?://[^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("data-original=[\"'](https?://[^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("data-thumb=[\"'](https?://[^\"']+)[\"']").find(inner)?.groupValues?.get(1)
                    ?: Regex("src=[\"'](https?://[^\"']+)[\"']").find(inner)?.groupValues?.get(1) ?: ""
                val duration = Regex("<span[^>]*class=[\"'][^\"']*(?:duration|time|badge)[^\"']*[\"'][^>]*>([^<]+)</span>").find(inner)?.groupValues?.get(1) ?: ""

                items.add(ScrapedItem(title, vUrl, thumb, duration.trim(), isPage = false, site = site))
            }
        }

        if (items.any { !it.isPage }) {
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", buildPageUrl(page + 1, actualBaseUrl), site = site, duration = "PÁG", isPage = true))
        }

        return items
    }

    private fun listBeeg(page: Int): List<ScrapedItem> {
        val skip = (page - 1) * 32
        val url = "https://beeg.com/api/v1/index/main/$skip/pc"
        val json = fetchHtml(url, "https://beeg.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        try {
            val root = JSONObject(json)
            val data = root.optJSONArray("items") ?: return emptyList()
            for (i in 0 until data.length()) {
                val node = data.getJSONObject(i)
                val id = node.optString("id")
                val title = node.optString("title")
                val duration = node.optString("duration", "")
                val thumb = "https://img.beeg.com/236x177/$id.jpg"
                val videoUrl = "https://beeg.com/$id"
                items.add(ScrapedItem(title, videoUrl, thumb, duration, isPage = false, site = "beeg"))
            }
        } catch (e: Exception) { }
        return items
    }

    @Throws(UnsupportedEncodingException::class, JSONException::class)
    private fun listEporner(page: Int, seedUrl: String): List<ScrapedItem> {
        val isSearch = seedUrl.isNotBlank() && seedUrl != "BOOTSTRAP" && !seedUrl.startsWith("http")
        val query = if (isSearch) seedUrl else ""
        val apiUrl = if (query.isNotBlank()) "https://www.eporner.com/api/v2/video/search/?query=${URLEncoder.encode(query, "UTF-8")}&per_page=32&page=$page&order=most-popular&thumbsize=medium"
        else "https://www.eporner.com/api/v2/video/search/?per_page=32&page=$page&order=most-popular&thumbsize=medium"

        val json = fetchHtml(apiUrl) ?: return emptyList()
        val videosArr = JSONObject(json).optJSONArray("videos") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()

        for (i in 0 until videosArr.length()) {
            val node = videosArr.getJSONObject(i)
            val id = node.optString("id")
            val title = node.optString("title")
            val duration = node.optString("length_min", "")
            val defaultThumb = node.optJSONObject("default_thumb")
            val thumb = defaultThumb?.optString("src") ?: ""
            var url = node.optString("url")
            if (url.isBlank()) url = "https://www.eporner.com/video-$id/"
            items.add(ScrapedItem(title, url, thumb, duration, isPage = false, site = "eporner"))
        }
        return items
    }

    private fun list3movs(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl == "https://www.3movs.com/")
            (if (page > 1) "https://www.3movs.com/videos/$page/" else "https://www.3movs.com/videos/")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "https://www.3movs.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val divPattern = Regex("<div[^>]+class=[\"'][^\"']*item thumb")
        val blocks = divPattern.split(html).drop(1)

        for (block in blocks) {
            val linkMatch = Regex("href=[\"'](https?://www\\.3movs\\.com/videos/[^\"']+)[\"']").find(block) ?: Regex("href=[\"'](/videos/[^\"']+)[\"']").find(block)
            val titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(block)
            val thumbMatch = Regex("data-src=[\"']([^\"']+)[\"']").find(block) ?: Regex("src=[\"']([^\"']+)[\"']").find(block)
            val durationMatch = Regex("<div class=[\"']time[\"']>([^<]+)</div>").find(block)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://www.3movs.com$vUrl"
                val title = titleMatch.groupValues[1].trim()
                val thumb = thumbMatch?.groupValues?.get(1) ?: ""
                val duration = durationMatch?.groupValues?.get(1)?.trim() ?: ""
                items.add(ScrapedItem(title, vUrl, thumb, duration, isPage = false, site = "3movs"))
            }
        }
        return items
    }

    private fun list85po(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl == "https://www.85po.com/en")
            (if (page > 1) "https://www.85po.com/en/latest-updates/$page/" else "https://www.85po.com/en/latest-updates/")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "https://www.85po.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val itemPattern = Regex("<div[^>]+class=[\"'][^\"']*item[^\"']*[\"'][^>]*>(.*?)</div>\\s*</div>", RegexOption.DOT_MATCHES_ALL)
        val matches = itemPattern.findAll(html)

        for (match in matches) {
            val inner = match.groupValues[1]
            val linkMatch = Regex("href=[\"'](/en/videos/[^\"']+)[\"']").find(inner) ?: Regex("href=[\"'](https?://www\\.85po\\.com/en/videos/[^\"']+)[\"']").find(inner)
            val titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(inner)
            val thumbMatch = Regex("data-original=[\"'](https?://[^\"']+)[\"']").find(inner) ?: Regex("src=[\"'](https?://[^\"']+)[\"']").find(inner)
            val durationMatch = Regex("class=[\"']duration[\"']>([^<]+)</div>").find(inner)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://www.85po.com$vUrl"
                if (vUrl in seen) continue
                seen.add(vUrl)
                items.add(ScrapedItem(titleMatch.groupValues[1].trim(), vUrl, thumbMatch?.groupValues?.get(1) ?: "", durationMatch?.groupValues?.get(1)?.trim() ?: "", site = "85po"))
            }
        }
        // The latest-updates section pages by its own /latest-updates/N/ form.
        val nextUrl = if (url.startsWith("https://www.85po.com/en/latest-updates/")) "https://www.85po.com/en/latest-updates/${page + 1}/" else buildPageUrl(page + 1, url)
        if (items.isNotEmpty()) items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", nextUrl, site = "85po", duration = "PÁG", isPage = true))
        return items
    }

    private fun listMissav(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl == "https://missav123.com")
            (if (page > 1) "https://missav123.com/new?page=$page" else "https://missav123.com/new")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "https://missav123.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val itemPattern = Regex("<div[^>]+class=[\"'][^\"']*thumbnail[^\"']*[\"'][^>]*>(.*?)</div>\\s*</div>", RegexOption.DOT_MATCHES_ALL)
        val matches = itemPattern.findAll(html)

        for (match in matches) {
            val inner = match.groupValues[1]
            var linkMatch = Regex("href=[\"'](https?://missav[^\"']+)[\"']").find(inner)
            if (linkMatch == null) linkMatch = Regex("href=[\"'](/[^\"']+)[\"']").find(inner)
            val titleMatch = Regex("alt=[\"']([^\"']+)[\"']").find(inner)
            val thumbMatch = Regex("data-src=[\"'](https?://[^\"']+)[\"']").find(inner) ?: Regex("src=[\"'](https?://[^\"']+)[\"']").find(inner)
            val durationMatch = Regex("<span[^>]*class=[\"'][^\"']*duration[^\"']*[\"'][^>]*>([^<]+)</span>").find(inner)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://missav123.com$vUrl"
                if (vUrl in seen) continue
                seen.add(vUrl)
                items.add(ScrapedItem(titleMatch.groupValues[1].trim(), vUrl, thumbMatch?.groupValues?.get(1) ?: "", durationMatch?.groupValues?.get(1)?.trim() ?: "", site = "missav"))
            }
        }
        if (items.isNotEmpty()) items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", buildPageUrl(page + 1, url), site = "missav", duration = "PÁG", isPage = true))
        return items
    }

    private fun listMovieBox(page: Int, seedUrl: String): List<ScrapedItem> {
        val categoryId = when (seedUrl) {
            "action" -> "6978603205429526968"
            "top100" -> "6159907949583500480"
            "anime" -> "62133389738001440"
            "scifi" -> "4075118481979722960"
            "animation" -> "3130672938110833528"
            "trending" -> "8610422883619422240"
            else -> "1232643093049001320"
        }
        val json = fetchHtml("https://apig.inmoviebox.com/wefeed-mobile-bff/subject-api/search/v2?page=$page&per_page=32&category_id=$categoryId") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        try {
            var root = JSONObject(json)
            val data = root.optJSONObject("data")
            if (data != null) root = data
            val entries = root.optJSONArray("list") ?: root.optJSONArray("items") ?: return emptyList()
            for (i in 0 until entries.length()) {
                val node = entries.getJSONObject(i)
                val title = node.optString("title")
                val poster = node.optString("poster")
                var streamUrl = node.optString("stream_url", "")
                val id = node.optString("id")
                if (streamUrl.isBlank()) streamUrl = "https://apig.inmoviebox.com/movie/$id"
                items.add(ScrapedItem(title, streamUrl, poster, site = "moviebox"))
            }
        } catch (e: Exception) { }
        return items
    }

    private fun listSpankbang(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl == "https://spankbang.com/")
            (if (page > 1) "https://spankbang.com/trending_videos/$page/" else "https://spankbang.com/trending_videos/")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "https://spankbang.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val divPattern = Regex("<div[^>]+class=[\"'][^\"']*video-item")
        val blocks = divPattern.split(html).drop(1)

        for (block in blocks) {
            var linkMatch = Regex("href=[\"'](/[^\"']*/video/[^\"']*)[\"']").find(block)
            if (linkMatch == null) linkMatch = Regex("href=[\"'](https?://spankbang\\.com/[^\"']*/video/[^\"']*)[\"']").find(block)
            var titleMatch = Regex("<img[^>]+alt=[\"']([^\"']+)[\"']").find(block)
            if (titleMatch == null) titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(block)
            var thumbMatch = Regex("data-src=[\"']([^\"']+)[\"']").find(block)
            if (thumbMatch == null) thumbMatch = Regex("src=[\"']([^\"']+)[\"']").find(block)
            val durationMatch = Regex("<span class=[\"']l[\"']>([^<]+)</span>").find(block)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://spankbang.com$vUrl"
                if (vUrl in seen) continue
                seen.add(vUrl)
                items.add(ScrapedItem(titleMatch.groupValues[1].trim(), vUrl, thumbMatch?.groupValues?.get(1) ?: "", durationMatch?.groupValues?.get(1)?.trim() ?: "", site = "spankbang"))
            }
        }

        val nextMatch = Regex("<li\\s*class=\"next\">\\s*<a\\s*href=\"([^\"]+)\"").find(html)
        if (nextMatch != null) {
            var nUrl = nextMatch.groupValues[1]
            if (nUrl.startsWith("/")) nUrl = "https://spankbang.com$nUrl"
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", nUrl, site = "spankbang", duration = "PÁG", isPage = true))
        } else if (items.isNotEmpty()) {
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", buildPageUrl(page + 1, url), site = "spankbang", duration = "PÁG", isPage = true))
        }
        return items
    }

    private fun listPornhub(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl == "https://www.pornhub.com/")
            (if (page > 1) "https://www.pornhub.com/video?o=cm&page=$page" else "https://www.pornhub.com/video?o=cm")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "https://www.pornhub.com/", mapOf(
            "Cookie" to "accessAgeDisclaimerPH=1; accessAgeDisclaimerUK=1",
            "Referer" to "https://www.pornhub.com/"
        )) ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val itemPattern = Regex("<li[^>]+class=[\"'][^\"']*pcVideoListItem[^\"']*[\"'][^>]*>(.*?)</li>", RegexOption.DOT_MATCHES_ALL)
        val matches = itemPattern.findAll(html)

        for (match in matches) {
            val inner = match.groupValues[1]
            val linkMatch = Regex("href=[\"'](/view_video\\.php\\?[^\"']+)[\"']").find(inner)
                ?: Regex("href=[\"'](https?://www\\.pornhub\\.com/view_video\\.php\\?[^\"']+)[\"']").find(inner)
            val titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(inner)
            val thumbMatch = Regex("data-mediumthumb=[\"']([^\"']+)[\"']").find(inner)
                ?: Regex("data-thumb_url=[\"']([^\"']+)[\"']").find(inner)
                ?: Regex("src=[\"'](https?://[^\"']+)[\"']").find(inner)
            val durationMatch = Regex("(?:class=[\"']duration[\"']|data-title=[\"']Video Duration[\"'])[^>]*>([^<]+)<").find(inner)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://www.pornhub.com/${vUrl.removePrefix("/")}"
                if (vUrl in seen) continue
                seen.add(vUrl)
                val title = Html.fromHtml(titleMatch.groupValues[1], 0).toString().trim()
                items.add(ScrapedItem(title, vUrl, thumbMatch?.groupValues?.get(1) ?: "", durationMatch?.groupValues?.get(1)?.trim() ?: "", site = "pornhub"))
            }
        }

        val nextMatch = Regex("<li\\s*class=\"page_next\">\\s*<a\\s*href=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL).find(html)
        if (nextMatch != null) {
            var nUrl = nextMatch.groupValues[1].replace("&amp;", "&")
            if (nUrl.startsWith("/")) nUrl = "https://www.pornhub.com/${nUrl.removePrefix("/")}"
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", nUrl, site = "pornhub", duration = "PÁG", isPage = true))
        } else if (items.isNotEmpty()) {
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", buildPageUrl(page + 1, url), site = "pornhub", duration = "PÁG", isPage = true))
        }
        return items
    }

    private fun listXvideos(seedUrl: String, page: Int, site: String): List<ScrapedItem> {
        val baseUrl = if (site.contains("xnxx")) "https://www.xnxx.com" else "https://www.xvideos.com"
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl.endsWith(".com/"))
            (if (page > 1) "$baseUrl/new/$page" else "$baseUrl/new")
        else buildPageUrl(page, seedUrl)

        val html = fetchHtml(url, "$baseUrl/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val blocks = Regex("class=[\"'][^\"']*thumb-block").split(html).drop(1)

        for (block in blocks) {
            val linkMatch = Regex("href=[\"'](/video[^\"']*)[\"']").find(block)
            val titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(block) ?: Regex("<p class=[\"']title[\"']><a[^>]*>([^<]+)</a>").find(block)
            var thumbMatch = Regex("data-src=[\"']([^\"']+)[\"']").find(block)
            if (thumbMatch == null) thumbMatch = Regex("src=[\"']([^\"']+)[\"']").find(block)
            val durationMatch = Regex("<span class=[\"']duration[\"']>([^<]+)</span>").find(block)

            if (linkMatch != null && titleMatch != null) {
                val vUrl = baseUrl + linkMatch.groupValues[1]
                if (vUrl in seen) continue
                seen.add(vUrl)
                items.add(ScrapedItem(titleMatch.groupValues[1].trim(), vUrl, thumbMatch?.groupValues?.get(1) ?: "", durationMatch?.groupValues?.get(1)?.trim() ?: "", site = site))
            }
        }

        val nextMatch = Regex("<a[^>]+class=[\"'][^\"']*next-page[^\"']*[\"'][^>]*href=[\"']([^\"']+)[\"']").find(html)
        if (nextMatch != null) {
            var nUrl = nextMatch.groupValues[1]
            if (nUrl.startsWith("/")) nUrl = baseUrl + nUrl
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", nUrl, site = site, duration = "PÁG", isPage = true))
        } else if (items.isNotEmpty()) {
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", buildPageUrl(page + 1, url), site = site, duration = "PÁG", isPage = true))
        }
        return items
    }

    private fun listDipelis(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = if (seedUrl.contains("/ver/") || seedUrl.contains("/series/"))
            (if (page > 1) "${seedUrl.trimEnd('/')}/page/$page" else seedUrl)
        else (if (page > 1) "https://w2.dipelis.com/page/$page" else "https://w2.dipelis.com/")

        val html = fetchHtml(url, "https://w2.dipelis.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seen = mutableSetOf<String>()
        val itemPattern = Regex("<article[^>]*>(.*?)</article>", RegexOption.DOT_MATCHES_ALL)
        val matches = itemPattern.findAll(html)

        for (match in matches) {
            val inner = match.groupValues[1]
            var linkMatch = Regex("href=['\"](https?://[^'\"]*/(?:pelicula|serie)/[^'\"]+)['\"]").find(inner)
            if (linkMatch == null) linkMatch = Regex("href=['\"](/(?:pelicula|serie)/[^'\"]+)['\"]").find(inner)
            var titleMatch = Regex("title=['\"]([^\"']+)['\"]").find(inner)
            if (titleMatch == null) titleMatch = Regex("alt=['\"]([^\"']+)['\"]").find(inner)
            val thumbMatch = Regex("src=['\"](https?://[^'\"]+)['\"]").find(inner)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://w2.dipelis.com$vUrl"
                if (vUrl in seen) continue
                seen.add(vUrl)
                var title = titleMatch.groupValues[1].replace(Regex("<[^>]+>|\\(\\d{4}\\)|DiPelis", RegexOption.IGNORE_CASE), "").trim()
                if (title.isBlank()) title = "Película"
                items.add(ScrapedItem(title, vUrl, thumbMatch?.groupValues?.get(1) ?: "", site = "dipelis"))
            }
        }
        return items
    }

    private fun listTubePelis(page: Int, seedUrl: String): List<ScrapedItem> {
        val url = buildPageUrl(page, if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP" || seedUrl.contains("/estrenos")) "https://www.tubepelis.com/" else seedUrl)
        val html = fetchHtml(url, "https://www.tubepelis.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val divPattern = Regex("<div[^>]*class=[\"'][^\"']*group[^\"']*")
        val blocks = divPattern.split(html).drop(1)

        for (block in blocks) {
            val linkMatch = Regex("href=[\"'](https?://www\\.tubepelis\\.com/pelicula/[^\"']+)[\"']").find(block) ?: Regex("href=[\"'](/pelicula/[^\"']+)[\"']").find(block)
            var titleMatch = Regex("alt=[\"']([^\"']+)[\"']").find(block)
            if (titleMatch == null) titleMatch = Regex("title=[\"']([^\"']+)[\"']").find(block)
            val thumbMatch = Regex("src=[\"'](https?://[^\"']+)[\"']").find(block)

            if (linkMatch != null && titleMatch != null) {
                var vUrl = linkMatch.groupValues[1]
                if (vUrl.startsWith("/")) vUrl = "https://www.tubepelis.com$vUrl"
                items.add(ScrapedItem(titleMatch.groupValues[1].trim(), vUrl, thumbMatch?.groupValues?.get(1) ?: "", site = "tubepelis"))
            }
        }
        return items
    }

    private fun listEstrenosMovies(page: Int, seedUrl: String): List<ScrapedItem> {
        val isSeriesSite = seedUrl.contains("tvshows") || seedUrl.contains("series")
        val url = if (seedUrl.isBlank() || seedUrl == "BOOTSTRAP") (if (isSeriesSite) "https://www.estrenoscinesaa.com/tvshows/" else "https://www.estrenoscinesaa.com/movies/") else seedUrl

        val actualUrl = buildPageUrl(page, url)
        var html = fetchHtml(actualUrl, "https://www.estrenoscinesaa.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        val seenUrls = mutableSetOf<String>()
        val seenTitles = mutableSetOf<String>()

        val archiveMatch = Regex("<div[^>]*id=[\"']archive-content[\"'][^>]*>(.*?)(?:<div[^>]*class=[\"']pagination|<nav|<footer)", RegexOption.DOT_MATCHES_ALL).find(html)
        if (archiveMatch != null) html = archiveMatch.groupValues[1]

        val articlePattern = Regex("<article[^>]*id=[\"']post(?:-featured)?-(\\d+)[\"'][^>]*class=[\"']([^\"']*)[\"'][^>]*>(.*?)</article>", RegexOption.DOT_MATCHES_ALL)
        val articles = articlePattern.findAll(html)

        for (article in articles) {
            val classes = article.groupValues[2]
            val content = article.groupValues[3]
            var linkMatch = Regex("<h3[^>]*><a[^>]*href=[\"']([^\"']+)[\"']").find(content)
            if (linkMatch == null) linkMatch = Regex("href=[\"'](https?://[^\"']+)[\"']").find(content)
            val vUrl = linkMatch?.groupValues?.get(1)?.trim() ?: ""
            if (vUrl.isBlank() || vUrl.contains("/feed") || vUrl.endsWith("/feed/")) continue

            val urlPart = vUrl.trimEnd('/').substringAfterLast('/')
            if (urlPart == "feed" || urlPart.isBlank()) continue
            val key = urlPart.lowercase()
            if (key in seenUrls) continue
            seenUrls.add(key)

            val titleMatch = Regex("<div[^>]*class=[\"']title[\"'][^>]*>\\s*<h4>(.*?)</h4>", RegexOption.DOT_MATCHES_ALL).find(content)
                ?: Regex("<h4>(.*?)</h4>").find(content)
                ?: Regex("<h3[^>]*><a[^>]*>(.*?)</a></h3>").find(content)
                ?: Regex("alt=[\"']([^\"']+)[\"']").find(content)
            val title = Html.fromHtml(titleMatch?.groupValues?.get(1)?.trim() ?: "", 0).toString().trim()
            if (title.isBlank()) continue

            val normTitle = title.lowercase().replace(Regex("[^a-z0-9]"), "")
            if (normTitle.isNotEmpty()) {
                if (normTitle in seenTitles) continue
                seenTitles.add(normTitle)
            }

            val imgMatch = Regex("<div[^>]*class=[\"'][^\"']*poster[^\"']*[\"'][^>]*>\\s*<img[^>]*src=[\"']([^\"']+)[\"']").find(content)
                ?: Regex("<img[^>]*src=[\"']([^\"']+)[\"']").find(content)
                ?: Regex("<img[^>]*data-src=[\"']([^\"']+)[\"']").find(content)
            val thumb = imgMatch?.groupValues?.get(1) ?: ""

            val ratingMatch = Regex("<div[^>]*class=[\"'][^\"']*rating[^\"']*[\"'][^>]*>([\\d.]+)").find(content)
            val rating = ratingMatch?.groupValues?.get(1) ?: ""

            var year = ""
            val yearMatch = Regex("<div[^>]*class=[\"'][^\"']*data[^\"']*[\"']>\\s*<h3[^>]*>.*?</h3>\\s*<span[^>]*>(.*?)</span>", RegexOption.DOT_MATCHES_ALL).find(content)
            val yearTextMatch = Regex("(\\d{4})").find(yearMatch?.groupValues?.get(1) ?: "")
            if (yearTextMatch != null) year = yearTextMatch.groupValues[1]

            val isSeriesSubLink = classes.contains("tvshows") || vUrl.contains("/tvshow") || vUrl.contains("/series/") || isSeriesSite
            if (isSeriesSubLink) year = "SERIE"
            else if (rating.isNotBlank()) year = "⭐ $rating"
            else if (year.isBlank()) year = "PELI"

            val format = if (isSeriesSubLink) "serie" else "movie"
            items.add(ScrapedItem(title, vUrl, thumb, year, format, site = "estrenos", isSeries = isSeriesSubLink))
        }

        if (items.isNotEmpty()) {
            val nextPageUrl = buildPageUrl(page + 1, url)
            val format = if (isSeriesSite) "serie" else "movie"
            items.add(ScrapedItem("Página Siguiente >> (Pág ${page + 1})", nextPageUrl, "", "PÁG", format, "estrenos", isPage = true))
        }
        return items
    }

    fun listEstrenosSeries(seriesUrl: String): List<ScrapedItem> {
        val html = fetchHtml(seriesUrl, "https://www.estrenoscinesaa.com/") ?: return emptyList()
        val items = mutableListOf<ScrapedItem>()
        var seasonIndex = 1

        val seasonPattern = Regex("<div[^>]*class=['\"]se-c['\"][^>]*>(.*?)</ul>\\s*</div>\\s*</div>", RegexOption.DOT_MATCHES_ALL)
        val seasonMatches = seasonPattern.findAll(html).toList()

        for (sMatch in seasonMatches) {
            val seasonInner = sMatch.groupValues[1]
            val headerMatch = Regex("<span[^>]*class=['\"]se-t[^'\"]*['\"][^>]*>(\\d+)</span>").find(seasonInner)
            val currentSeason = headerMatch?.groupValues?.get(1)?.toIntOrNull() ?: seasonIndex
            Regex("<span[^>]*class=['\"]title['\"][^>]*>(.*?)</span>").find(seasonInner)

            val episodePattern = Regex("<li[^>]*class=['\"]mark-\\d+['\"][^>]*>(.*?)</li>", RegexOption.DOT_MATCHES_ALL)
            val epMatches = episodePattern.findAll(seasonInner)
            var episodeIndex = 1

            for (epMatch in epMatches) {
                val epInner = epMatch.groupValues[1]
                val imgMatch = Regex("<div[^>]*class=['\"]imagen['\"][^>]*>\\s*<img[^>]*src=['\"]([^'\"]+)['\"]").find(epInner)
                val thumb = imgMatch?.groupValues?.get(1) ?: ""

                val numMatch = Regex("<div[^>]*class=['\"]numerando['\"][^>]*>(\\d+)\\s*-\\s*(\\d+)</div>").find(epInner)
                val episodeNum = numMatch?.groupValues?.get(2)?.toIntOrNull() ?: episodeIndex

                val epTitleMatch = Regex("<div[^>]*class=['\"]episodiotitle['\"][^>]*>\\s*<a[^>]*href=['\"]([^'\"]+)['\"][^>]*>(.*?)</a>").find(epInner)
                val linkUrl = epTitleMatch?.groupValues?.get(1) ?: ""
                val titleText = epTitleMatch?.groupValues?.get(2)?.trim() ?: "Episodio $episodeNum"
                val cleanTitle = Html.fromHtml(titleText, 0).toString().trim()

                if (linkUrl.isNotBlank()) {
                    val label = "T$currentSeason:E$episodeNum — $cleanTitle"
                    items.add(ScrapedItem(label, linkUrl, thumb, "T$currentSeason:E$episodeNum", "episodio", "estrenos", isSeries = false))
                }
                episodeIndex++
            }
            seasonIndex++
        }

        if (items.isEmpty()) {
            var es = 0
            val episodePattern = Regex("<li[^>]*class=['\"]mark-\\d+['\"][^>]*>(.*?)</li>", RegexOption.DOT_MATCHES_ALL)
            val epMatches = episodePattern.findAll(html)
            for (epMatch in epMatches) {
                es++
                val epInner = epMatch.groupValues[1]
                val thumb = Regex("src=['\"](https?://[^'\"]+)['\"]").find(epInner)?.groupValues?.get(1) ?: ""
                val linkUrl = Regex("href=['\"](https?://[^'\"]+)['\"]").find(epInner)?.groupValues?.get(1) ?: continue
                val titleText = Regex("<a[^>]*>(.*?)</a>").find(epInner)?.groupValues?.get(1) ?: "Episodio $es"
                val cleanTitle = Html.fromHtml(titleText, 0).toString().trim()
                items.add(ScrapedItem(cleanTitle, linkUrl, thumb, "EP $es", "episodio", "estrenos", isSeries = false))
            }
        }
        return items
    }

    fun resolveStream(videoUrl: String, siteId: String): StreamResult {
        var streamUrl = videoUrl.trim()
        val lowerSite = siteId.lowercase(Locale.ROOT)
        var referer = ""
        var cleanSite = lowerSite.replace("xxx:", "").replace("hide:", "").trim()

        if (streamUrl.startsWith("plugin://", ignoreCase = true)) {
            try {
                val uri = Uri.parse(streamUrl)
                val qUrl = uri.getQueryParameter("url")
                if (!qUrl.isNullOrBlank()) streamUrl = qUrl.trim()
                val qSite = uri.getQueryParameter("website")
                if (!qSite.isNullOrBlank() && cleanSite.isBlank()) cleanSite = qSite.lowercase(Locale.ROOT).trim()
            } catch (_: Exception) {}
        }

        if (streamUrl.endsWith(".mp4", true) || streamUrl.endsWith(".m3u8", true) || streamUrl.endsWith(".mpd", true) || streamUrl.endsWith(".ts", true)) {
            try {
                val uri = Uri.parse(streamUrl)
                referer = "${uri.scheme}://${uri.host}/"
            } catch (_: Exception) {}
            val headers = mutableMapOf("User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
            if (referer.isNotBlank()) {
                headers["Referer"] = referer
                headers["Origin"] = referer.trimEnd('/')
            }
            return StreamResult(streamUrl, headers)
        }

        try {
            return when {
                cleanSite.startsWith("estrenos") || streamUrl.contains("estrenos") && (streamUrl.contains("/movies/") || streamUrl.contains("/tvshows/") || streamUrl.contains("/series/")) -> resolveEstrenos(streamUrl)
                cleanSite.contains("dipelis") || streamUrl.contains("dipelis") && (streamUrl.contains("/pelicula/") || streamUrl.contains("/serie/") || streamUrl.contains("/ver/")) -> resolveDipelis(streamUrl)
                cleanSite.contains("tubepelis") || streamUrl.contains("tubepelis") && streamUrl.contains("/pelicula/") -> resolveTubePelis(streamUrl)
                cleanSite.contains("eporner") || streamUrl.contains("eporner") -> resolveEporner(streamUrl)
                cleanSite.contains("3movs") || streamUrl.contains("3movs") -> resolve3movs(streamUrl)
                cleanSite.contains("beeg") || streamUrl.contains("beeg") -> resolveBeeg(streamUrl)
                cleanSite.contains("spankbang") || streamUrl.contains("spankbang") -> resolveSpankbang(streamUrl)
                cleanSite.contains("xvideos") || streamUrl.contains("xvideos") || cleanSite.contains("xnxx") || streamUrl.contains("xnxx") -> resolveXvideos(streamUrl)
                cleanSite.contains("pornhub") || streamUrl.contains("pornhub") || cleanSite.contains("xhamster") || streamUrl.contains("xhamster") -> resolvePortal(streamUrl)
                streamUrl.contains("streamtape") || streamUrl.contains("stape") || streamUrl.contains("strcloud") -> resolveStreamtape(streamUrl)
                streamUrl.contains("uqload") -> resolveUqload(streamUrl)
                streamUrl.contains("powvideo") || streamUrl.contains("playpvid") -> resolvePowVideo(streamUrl)
                streamUrl.contains("dood") || streamUrl.contains("playmogo") || streamUrl.contains("ds2play") || streamUrl.contains("d0o0d") -> resolveDood(streamUrl)
                streamUrl.contains("voe") || streamUrl.contains("voe.sx") -> resolveVoe(streamUrl)
                streamUrl.contains("streamwish") || streamUrl.contains("sfastwish") || streamUrl.contains("byse") || streamUrl.contains("filelions") || streamUrl.contains("vidhide") -> resolveStreamWish(streamUrl)
                streamUrl.contains("mixdrop") -> resolveMixdrop(streamUrl)
                streamUrl.contains("waaw") || streamUrl.contains("netu") || streamUrl.contains("hqq") -> resolveNetu(streamUrl)
                else -> resolveGenericStream(streamUrl)
            }
        } catch (e: Exception) {
            Log.e("M3D-Scrapers", "Error resolviendo stream $streamUrl: ${e.message}", e)
            return StreamResult("", error = e.message)
        }
    }

    private fun streamHeaders(referer: String): Map<String, String> {
        return mapOf(
            "Referer" to referer,
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
        )
    }

    private fun resolveStreamtape(url: String): StreamResult {
        var embedUrl = url
        if (url.contains("/v/")) embedUrl = url.replace("/v/", "/e/")
        val html = fetchHtml(embedUrl, embedUrl) ?: return StreamResult("", error = "Streamtape inaccesible")

        val matches = Regex("innerHTML\\s*=\\s*([^;]+)").findAll(html).toList().reversed()
        var directLink = ""

        for (match in matches) {
            val expression = match.groupValues[1]
            val parts = expression.split("+")

            val combined = buildString {
                for (part in parts) {
                    val strMatch = Regex("['\"]([^'\"]*)['\"]").find(part) ?: continue
                    var s = strMatch.groupValues[1]
                    val substrings = Regex("\\.substring\\((\\d+)\\)").findAll(part)
                    for (sub in substrings) {
                        val len = sub.groupValues[1].toIntOrNull() ?: 0
                        if (s.length > len) {
                            s = s.substring(len)
                        }
                    }
                    append(s)
                }
            }
            if (combined.isNotBlank() && (combined.contains("get_video") || combined.contains("&token="))) {
                directLink = combined
                break
            }
        }

        if (directLink.isBlank()) {
            val botMatch = Regex("<div[^>]*id=['\"](?:robotlink|botlink|ideoolink)['\"][^>]*>([^<]+)</div>", RegexOption.IGNORE_CASE).find(html)
            directLink = botMatch?.groupValues?.get(1)?.trim() ?: ""
        }

        if (directLink.isNotBlank()) {
            if (directLink.startsWith("//")) directLink = "https:$directLink"
            else if (!directLink.startsWith("http")) directLink = "https://$directLink"

            if (!directLink.contains("&stream=1") && !directLink.contains("?stream=1")) {
                directLink = if (directLink.contains("?")) "$directLink&stream=1" else "$directLink?stream=1"
            }

            var resolvedUrl: String? = null
            try {
                val conn = URL(directLink).openConnection() as HttpURLConnection
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
                if (embedUrl.isNotBlank()) conn.setRequestProperty("Referer", embedUrl)
                if (conn.responseCode in 300..399) {
                    resolvedUrl = conn.getHeaderField("Location")
                }
            } catch (_: Exception) {}

            val final = if (resolvedUrl != null && resolvedUrl.isNotBlank()) resolvedUrl else directLink
            return StreamResult(final, streamHeaders(embedUrl))
        }
        return StreamResult("", error = "No se pudo extraer enlace de Streamtape")
    }

    private fun resolveUqload(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Uqload inaccesible")
        val unpacked = if (ScriptUnpacker.isPacked(html)) ScriptUnpacker.unpack(html) else html

        val patterns = listOf(
            Regex("sources:\\s*\\[\\s*\\{\\s*file:\\s*[\"']([^\"']+)"),
            Regex("sources:\\s*\\[\\s*[\"']([^\"']+)"),
            Regex("file\\s*:\\s*[\"'](https?://[^\"']+)"),
            Regex("(?:src|source|url)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.mp4[^\"']*)", RegexOption.IGNORE_CASE),
            Regex("(?:src|source|url)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.m3u8[^\"']*)", RegexOption.IGNORE_CASE)
        )

        for (pattern in patterns) {
            val m = pattern.find(unpacked) ?: pattern.find(html)
            if (m != null) {
                val videoUrl = m.groupValues[1]
                if (videoUrl.startsWith("http") && !videoUrl.endsWith(".js") && !videoUrl.contains("google")) {
                    var referer = "https://uqload.com/"
                    try {
                        referer = "https://${URI(url).host}/"
                    } catch (_: Exception) {}
                    return StreamResult(videoUrl, mapOf(
                        "Referer" to referer,
                        "Origin" to referer,
                        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"
                    ))
                }
            }
        }
        return StreamResult("", error = "No se encontró vídeo en Uqload")
    }

    private fun resolvePowVideo(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "PowVideo inaccesible")
        val unpacked = if (ScriptUnpacker.isPacked(html)) ScriptUnpacker.unpack(html) else html

        val patterns = listOf(
            Regex("src\\s*:\\s*[\"']([^\"']+\\.mp4)"),
            Regex("(?:file|url|source)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.m3u8[^\"']*)", RegexOption.IGNORE_CASE),
            Regex("(?:file|url|source)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.mp4[^\"']*)", RegexOption.IGNORE_CASE),
            Regex("file\\s*:\\s*[\"'](https?://[^\"']+)")
        )

        for (pattern in patterns) {
            val m = pattern.find(unpacked) ?: pattern.find(html)
            if (m != null) {
                val videoUrl = m.groupValues[1]
                if (videoUrl.startsWith("http") && !videoUrl.endsWith(".js")) {
                    var referer = "https://powvideo.net/"
                    try {
                        referer = "https://${URI(url).host}/"
                    } catch (_: Exception) {}
                    return StreamResult(videoUrl, streamHeaders(referer))
                }
            }
        }
        return resolveGenericStream(url)
    }

    private fun resolveStreamWish(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "StreamWish inaccesible")
        val unpacked = ScriptUnpacker.unpack(html)
        val match = Regex("https?://[^\\s'\"]+\\.m3u8[^\\s'\"]*").find(unpacked)
            ?: Regex("(?:file|source|hls\\d*)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.m3u8[^\"']*)[\"']").find(html)
        if (match != null) {
            // Sin grupo de captura se usa la coincidencia completa
            val m3u8Url = match.groupValues.getOrNull(1)?.takeIf { it.isNotBlank() } ?: match.value
            var referer = "https://sfastwish.com/"
            try {
                referer = "https://${URI(url).host}/"
            } catch (_: Exception) {}
            return StreamResult(m3u8Url, streamHeaders(referer))
        }
        return StreamResult("", error = "No se encontró stream m3u8 en StreamWish")
    }

    private fun resolveDood(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Dood inaccesible")
        val passMatch = Regex("\\\$\\.get\\(\\s*['\"](/pass[^'\"]+)['\"]").find(html)
        if (passMatch != null) {
            val base = Regex("^https?://[^/]+").find(url)?.value ?: "https://dood.to"
            val token = fetchHtml(base + passMatch.groupValues[1], referer = url)?.trim() ?: ""
            if (token.isNotBlank() && !token.contains("<html")) {
                val randomStr = (1..10).map { ('a'..'z').random() }.joinToString("")
                return StreamResult("$token$randomStr?token=", streamHeaders(url))
            }
        }
        return resolveGenericStream(url)
    }

    private fun resolveMixdrop(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Mixdrop inaccesible")
        val match = Regex("MDCore\\.wurl\\s*=\\s*[\"']([^\"']+)[\"']").find(html)
        if (match != null) {
            var link = match.groupValues[1]
            if (link.startsWith("//")) link = "https:$link"
            return StreamResult(link, streamHeaders(url))
        }
        return resolveGenericStream(url)
    }

    private fun resolveNetu(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Netu inaccesible")
        var match = Regex("hls:\\s*[\"']([^\"']+)[\"']").find(html)
        if (match == null) match = Regex("source\\s*=\\s*[\"']([^\"']+\\.m3u8[^\"']*)[\"']").find(html)
        if (match != null) {
            return StreamResult(match.groupValues[1], streamHeaders(url))
        }
        return resolveGenericStream(url)
    }

    private fun resolvePortal(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Portal inaccesible")
        val match = Regex("mediaDefinitions\\s*:\\s*(\\[\\{.*?\\}\\])\\s*,", RegexOption.DOT_MATCHES_ALL).find(html)
        if (match != null) {
            try {
                val arr = JSONArray(match.groupValues[1])
                for (i in 0 until arr.length()) {
                    val item = arr.getJSONObject(i)
                    val videoUrl = item.optString("videoUrl")
                    if (videoUrl.isNotBlank()) {
                        return StreamResult(videoUrl, streamHeaders(url))
                    }
                }
            } catch (_: Exception) {}
        }
        return resolveGenericStream(url)
    }

    private fun resolveSpankbang(url: String): StreamResult {
        val html = fetchHtml(url, "https://spankbang.com/") ?: return StreamResult("", error = "Spankbang inaccesible")
        val match = Regex("var\\s+stream_data\\s*=\\s*(\\{.*?\\});", RegexOption.DOT_MATCHES_ALL).find(html)
        if (match != null) {
            try {
                val data = JSONObject(match.groupValues[1])
                val bestUrl = data.optJSONArray("1080p")?.optString(0)
                    ?: data.optJSONArray("720p")?.optString(0)
                    ?: data.optJSONArray("480p")?.optString(0)
                    ?: data.optString("m3u8")
                if (!bestUrl.isNullOrBlank()) {
                    return StreamResult(bestUrl, streamHeaders("https://spankbang.com/"))
                }
            } catch (_: Exception) {}
        }
        return resolveGenericStream(url)
    }

    private fun resolveXvideos(url: String): StreamResult {
        val baseUrl = if (url.contains("xnxx")) "https://www.xnxx.com/" else "https://www.xvideos.com/"
        val html = fetchHtml(url, baseUrl) ?: return StreamResult("", error = "Xvideos/Xnxx inaccesible")

        var vUrl = Regex("html5player\\.setVideoHLS\\(['\"]([^'\"]+)['\"]\\)").find(html)?.groupValues?.get(1)
        if (vUrl != null) return StreamResult(vUrl, streamHeaders(baseUrl))

        vUrl = Regex("html5player\\.setVideoUrlHigh\\(['\"]([^'\"]+)['\"]\\)").find(html)?.groupValues?.get(1)
        if (vUrl != null) return StreamResult(vUrl, streamHeaders(baseUrl))

        vUrl = Regex("html5player\\.setVideoUrlLow\\(['\"]([^'\"]+)['\"]\\)").find(html)?.groupValues?.get(1)
        if (vUrl != null) return StreamResult(vUrl, streamHeaders(baseUrl))

        return resolveGenericStream(url)
    }

    private fun resolveGenericStream(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult(url)

        val iframeMatches = Regex("<iframe[^>]+src=[\"'](https?://[^\"']+)[\"']").findAll(html)
        for (match in iframeMatches) {
            val embedUrl = match.groupValues[1]
            // A page that embeds itself, or one this thread is already resolving, is not followed again.
            val open = openPages.get()
            if (embedUrl.contains("about:blank") || embedUrl.contains("google") || embedUrl.contains("recaptcha") || embedUrl == url || embedUrl in open) continue
            open.add(url)
            val resolved = try { resolveStream(embedUrl, "") } finally { open.remove(url) }
            if (resolved.error == null && resolved.url.isNotBlank() && resolved.url != embedUrl) {
                return resolved
            }
        }

        val flashvarsPattern = Regex("var\\s+flashvars\\s*=\\s*(\\{.*?\\});", RegexOption.DOT_MATCHES_ALL)
        val flashMatch = flashvarsPattern.find(html)
        if (flashMatch != null) {
            val flashInner = flashMatch.groupValues[1]
            val videoUrl1 = Regex("video_url:\\s*['\"](.*?)['\"]").find(flashInner)?.groupValues?.get(1)
            val videoUrl2 = Regex("video_alt_url:\\s*['\"](.*?)['\"]").find(flashInner)?.groupValues?.get(1)
            val finalFlash = videoUrl1 ?: videoUrl2
            if (!finalFlash.isNullOrBlank() && finalFlash.startsWith("http")) {
                return StreamResult(finalFlash, streamHeaders(url))
            }
        }

        val m3u8Match = Regex("(?:file|source|src|video_url|hls)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.m3u8[^\"']*)[\"']", RegexOption.IGNORE_CASE).find(html)
        if (m3u8Match != null) return StreamResult(m3u8Match.groupValues[1], streamHeaders(url))

        val mp4Match = Regex("(?:file|source|src|video_url)\\s*[:=]\\s*[\"'](https?://[^\"']+\\.mp4[^\"']*)[\"']", RegexOption.IGNORE_CASE).find(html)
        if (mp4Match != null) return StreamResult(mp4Match.groupValues[1], streamHeaders(url))

        val videoSourceMatch = Regex("<(?:video|source)[^>]+src=[\"'](https?://[^\"']+)[\"']", RegexOption.IGNORE_CASE).find(html)
        if (videoSourceMatch != null) {
            val sUrl = videoSourceMatch.groupValues[1]
            if (sUrl.contains(".mp4") || sUrl.contains(".m3u8")) {
                return StreamResult(sUrl, streamHeaders(url))
            }
        }

        return StreamResult("", error = "No se encontró stream directo (MP4/M3U8) en los servidores del sitio")
    }

    private fun resolveTubePelis(url: String): StreamResult {
        val html = fetchHtml(url, "https://www.tubepelis.com/") ?: return StreamResult("", error = "TubePelis inaccesible")

        // El parámetro v del reproductor lleva la URL del servidor en Base64
        val playerMatches = Regex("src=['\"](https?://www\\.tubepelis\\.com/reproductor\\.php\\?v=[^'\"]+)['\"]").findAll(html)
        for (match in playerMatches) {
            var encoded = match.groupValues[1].substringAfter("v=").substringBefore("&")
            try {
                encoded = URLDecoder.decode(encoded, "UTF-8")
            } catch (_: Exception) {}
            val decoded = try {
                String(Base64.decode(encoded, Base64.DEFAULT), Charsets.UTF_8)
            } catch (_: Exception) {
                ""
            }
            if (decoded.startsWith("http")) {
                val resolved = resolveStream(decoded, "")
                if (resolved.error == null && resolved.url.isNotBlank() && resolved.url != decoded && !resolved.url.contains("tubepelis.com")) {
                    return resolved
                }
            }
        }

        val iframeMatches = Regex("<iframe[^>]+src=['\"](https?://[^'\"]+)['\"]").findAll(html)
        for (match in iframeMatches) {
            val embedUrl = match.groupValues[1]
            if (embedUrl.contains("youtube") || embedUrl.contains("tubepelis.com/reproductor.php")) continue
            val resolved = resolveStream(embedUrl, "")
            if (resolved.error == null && resolved.url.isNotBlank() && !resolved.url.contains("tubepelis.com")) {
                return resolved
            }
        }
        return StreamResult("", error = "No se encontró stream directo reproducible para TubePelis")
    }

    private fun resolveDipelis(url: String): StreamResult {
        val html = fetchHtml(url, "https://w2.dipelis.com/") ?: return StreamResult("", error = "DiPelis inaccesible")
        val embedUrls = ArrayList<String>()

        val serverMatches = Regex("<li data-id=['\"][^'\"]*['\"]>.*?<div class=['\"]server['\"]>(.*?)</div>", RegexOption.DOT_MATCHES_ALL)
        for (m in serverMatches.findAll(html)) addServerUrl(m.groupValues[1], embedUrls)

        val languagesMatch = Regex("videosPorIdioma\\s*=\\s*(\\{.*?\\});", RegexOption.DOT_MATCHES_ALL).find(html)
        if (languagesMatch != null) {
            try {
                val byLanguage = JSONObject(languagesMatch.groupValues[1])
                val keys = byLanguage.keys()
                while (keys.hasNext()) {
                    val arr = byLanguage.optJSONArray(keys.next()) ?: continue
                    for (i in 0 until arr.length()) {
                        addServerUrl(arr.optString(i).replace("\\/", "/"), embedUrls)
                    }
                }
            } catch (_: Exception) {}
        }

        val iframeMatches = Regex("<iframe[^>]+src=['\"](https?://[^'\"]+)['\"]")
        for (m in iframeMatches.findAll(html)) addServerUrl(m.groupValues[1], embedUrls)

        embedUrls.sortBy { rankDipelisHost(it) }
        for (eurl in embedUrls) {
            if (eurl == url || eurl.contains("dipelis.com/pelicula") || eurl.contains("dipelis.com/serie")) continue
            val resolved = if (eurl.contains("dipelis")) resolveGenericStream(eurl) else resolveStream(eurl, "")
            if (resolved.error == null && resolved.url.isNotBlank() && resolved.url != eurl && !resolved.url.contains("dipelis.com")) {
                return resolved
            }
        }
        return StreamResult("", error = "No se encontró stream directo reproducible para DiPelis")
    }

    private fun resolveEstrenos(url: String): StreamResult {
        val html = fetchHtml(url, "https://www.estrenoscinesaa.com/") ?: return StreamResult("", error = "Estrenos inaccesible")
        val embedUrls = ArrayList<String>()

        val iframeMatchesRegex = Regex("<div[^>]*id=[\"']source-player-(\\d+)[\"'][^>]*>.*?<iframe[^>]+src=[\"'](https?://[^\"']+)[\"']", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        for (m in iframeMatchesRegex.findAll(html)) addEmbedUrl(m.groupValues[2], embedUrls)

        val iframeMatchesSimple = Regex("<iframe[^>]+(?:src|SRC)=['\"](https?://[^'\"]+)['\"]")
        for (m in iframeMatchesSimple.findAll(html)) addEmbedUrl(m.groupValues[1], embedUrls)

        embedUrls.sortBy { rankStreamHost(it) }
        for (eurl in embedUrls) {
            if (eurl == url || eurl.contains("estrenoscinesaa.com/movies") || eurl.contains("estrenoscinesaa.com/tvshows") || eurl.contains("estrenoscinesaa.com/series")) continue
            val resolved = if (eurl.contains("estrenos")) resolveGenericStream(eurl) else resolveStream(eurl, "")
            if (resolved.error == null && resolved.url.isNotBlank() && resolved.url != eurl) {
                return resolved
            }
        }

        val postId = Regex("data-(?:post|id)=['\"](\\d+)['\"]").find(html)?.groupValues?.get(1) ?: ""
        val options = Regex("<li[^>]*class=['\"][^'\"]*dooplay_player_option[^'\"]*['\"][^>]*>", RegexOption.IGNORE_CASE).findAll(html).toList().take(3)
        for (opt in options) {
            val fullTag = opt.value
            val post = Regex("data-post=['\"](\\d+)['\"]").find(fullTag)?.groupValues?.get(1) ?: postId
            val nume = Regex("data-nume=['\"]([^'\"]+)['\"]").find(fullTag)?.groupValues?.get(1) ?: ""
            if (post.isBlank() || nume.isBlank()) continue

            val params = mapOf("action" to "doo_player_ajax", "post" to post, "nume" to nume, "server" to nume)
            val response = postAjax(url, params) ?: continue
            if (response.isBlank()) continue

            var embed = Regex("src=[\"'](https?://[^\"']+)[\"']").find(response)?.groupValues?.get(1)
            if (embed == null) embed = embedFromJson(response)
            if (!embed.isNullOrBlank()) {
                val resolved = resolveStream(embed, "")
                if (resolved.error == null && resolved.url.isNotBlank() && resolved.url != embed) {
                    return resolved
                }
            }
        }
        return StreamResult("", error = "No se encontró stream directo reproducible para EstrenosCines")
    }

    private fun postAjax(referer: String, params: Map<String, String>): String? {
        return try {
            val url = URL("https://www.estrenoscinesaa.com/wp-admin/admin-ajax.php")
            val postData = params.entries.joinToString("&") { "${it.key}=${it.value}" }
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest")
            if (referer.isNotBlank()) conn.setRequestProperty("Referer", referer)

            conn.outputStream.use { os ->
                os.write(postData.toByteArray(Charsets.UTF_8))
            }

            if (conn.responseCode in 200..299) {
                conn.inputStream.use { stream ->
                    stream.bufferedReader().readText()
                }
            } else null
        } catch (_: Exception) {
            null
        }
    }

    private fun addEmbedUrl(url: String, urls: ArrayList<String>) {
        var clean = url.trim()
        if (clean.startsWith("//")) clean = "https:$clean"
        val srcMatch = Regex("src=[\"'](https?://[^\"']+)[\"']").find(clean)
        clean = if (srcMatch != null) srcMatch.groupValues[1]
                else Regex("https?://[^\\s<\"']+").find(clean)?.value ?: clean
        if (clean.startsWith("http") && !clean.contains("google") && !clean.contains("recaptcha") && !clean.contains("about:blank") && !clean.contains("youtube") && !clean.contains("youtu.be")) {
            if (clean !in urls) urls.add(clean)
        }
    }

    private fun addServerUrl(url: String, urls: ArrayList<String>) {
        var clean = url.trim()
        if (clean.startsWith("//")) clean = "https:$clean"
        val srcMatch = Regex("src=['\"](https?://[^'\"]+)['\"]").find(clean)
        clean = if (srcMatch != null) srcMatch.groupValues[1]
                else Regex("https?://[^\\s<\"']+").find(clean)?.value ?: clean
        if (clean.startsWith("http") && !clean.contains("google") && !clean.contains("recaptcha") && !clean.contains("about:blank")) {
            if (clean !in urls) urls.add(clean)
        }
    }

    private fun rankStreamHost(url: String): Int {
        val lower = url.lowercase()
        return when {
            lower.contains("streamtape") || lower.contains("stape") || lower.contains("strcloud") || lower.contains("tapecontent") -> 0
            lower.contains("uqload") -> 1
            lower.contains("powvideo") || lower.contains("playpvid") -> 2
            lower.contains("streamwish") || lower.contains("sfastwish") || lower.contains("byse") || lower.contains("filelions") || lower.contains("vidhide") -> 3
            lower.contains("dood") || lower.contains("playmogo") -> 4
            else -> 5
        }
    }

    private fun rankDipelisHost(url: String): Int {
        val lower = url.lowercase()
        return when {
            lower.contains("streamwish") || lower.contains("sfastwish") || lower.contains("byse") || lower.contains("iplayerhls") -> 0
            lower.contains("streamtape") || lower.contains("stape") || lower.contains("strcloud") || lower.contains("tapecontent") -> 1
            lower.contains("voe") -> 2
            lower.contains("uqload") -> 3
            lower.contains("dood") || lower.contains("playmogo") -> 4
            else -> 5
        }
    }

    private fun embedFromJson(json: String): String? {
        return try {
            val data = JSONObject(json)
            val embedUrl = data.optString("embed_url").takeIf { it.isNotBlank() } ?: data.optString("iframe")
            Regex("src=[\"'](https?://[^\"']+)[\"']").find(embedUrl)?.groupValues?.get(1) ?: if (embedUrl.startsWith("http")) embedUrl else null
        } catch (_: Throwable) { null }
    }

    private fun resolveBeeg(url: String): StreamResult {
        val videoId = url.trimEnd('/').substringAfterLast('/')
        val apiUrl = "https://beeg.com/api/v1/video/$videoId"
        val json = fetchHtml(apiUrl, "https://beeg.com/") ?: return StreamResult("", error = "Beeg API offline")
        try {
            val data = JSONObject(json)
            var fileUrl = data.optString("file")
            if (fileUrl.isNotBlank()) {
                if (fileUrl.startsWith("//")) fileUrl = "https:$fileUrl"
                return StreamResult(fileUrl, mapOf("Referer" to "https://beeg.com/", "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36"))
            }
        } catch (_: Exception) {}
        return resolveGenericStream(url)
    }

    private fun resolveVoe(url: String): StreamResult {
        val html = fetchHtml(url, url) ?: return StreamResult("", error = "Voe inaccesible")
        val hlsMatch = Regex("['\"]hls['\"]\\s*:\\s*['\"](https?://[^'\"]+\\.m3u8[^'\"]*)['\"]").find(html)
        if (hlsMatch != null) return StreamResult(hlsMatch.groupValues[1], streamHeaders(url))

        val mp4Match = Regex("['\"]mp4['\"]\\s*:\\s*['\"](https?://[^'\"]+\\.mp4[^'\"]*)['\"]").find(html)
        if (mp4Match != null) return StreamResult(mp4Match.groupValues[1], streamHeaders(url))

        val b64Match = Regex("prompt\\([^,]+,\\s*['\"]([A-Za-z0-9+/=]{20,})['\"]\\)").find(html)
        if (b64Match != null) {
            try {
                val decoded = String(Base64.decode(b64Match.groupValues[1], Base64.DEFAULT), Charsets.UTF_8)
                if (decoded.contains(".m3u8") || decoded.contains(".mp4")) {
                    val uMatch = Regex("(https?://[^\\s'\"]+)").find(decoded)
                    if (!uMatch?.groupValues?.get(1).isNullOrBlank()) {
                        return StreamResult(uMatch!!.groupValues[1], streamHeaders(url))
                    }
                }
            } catch (_: Exception) {}
        }
        return resolveGenericStream(url)
    }

    private fun resolveEporner(url: String): StreamResult {
        val html = fetchHtml(url) ?: return StreamResult("", error = "No se pudo conectar a Eporner")
        val mp4Match = Regex("href=[\"'](https?://[^\"']+\\.mp4[^\"']*)[\"']").find(html)
        if (mp4Match != null) return StreamResult(mp4Match.groupValues[1], streamHeaders("https://www.eporner.com/"))

        val sourceMatch = Regex("<source[^>]+src=[\"'](https?://[^\"']+)[\"']").find(html)
        if (sourceMatch != null) return StreamResult(sourceMatch.groupValues[1], streamHeaders("https://www.eporner.com/"))
        return resolveGenericStream(url)
    }

    private fun resolve3movs(url: String): StreamResult {
        val html = fetchHtml(url, "https://www.3movs.com/") ?: return StreamResult("", error = "Error HTTP en 3Movs")
        val flashvarsMatch = Regex("var\\s+flashvars\\s*=\\s*(\\{.*?\\});", RegexOption.DOT_MATCHES_ALL).find(html)
        if (flashvarsMatch != null) {
            val flashInner = flashvarsMatch.groupValues[1]
            val video1 = Regex("video_url:\\s*['\"](.*?)['\"]").find(flashInner)?.groupValues?.get(1)
            val video2 = Regex("video_alt_url:\\s*['\"](.*?)['\"]").find(flashInner)?.groupValues?.get(1)
            val finalUrl = video1 ?: video2
            if (!finalUrl.isNullOrBlank()) return StreamResult(finalUrl, streamHeaders("https://www.3movs.com/"))
        }
        return resolveGenericStream(url)
    }


}
