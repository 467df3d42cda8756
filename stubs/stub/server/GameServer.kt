// Stand-in for the game's backend server: a small in-memory HTTP server (JDK HttpServer) that the SDK's tests and example talk to.
package stub.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors

class GameServer {
    private class User(val id: String, val nickname: String, val accountType: Int) {
        var token = ""
        var duration = 0L
    }

    private class Account(val password: String, val userId: String)

    private class Order(val id: String, val productId: String, val userId: String, val cpOrderId: String) {
        var verified = false
        var delivered = false
    }

    private class Reply(val code: Int, val message: String, val data: Any?)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "game-server").apply { isDaemon = true } }
    private lateinit var server: HttpServer

    private val users = HashMap<String, User>()          // userId -> user (nickname, latest token, duration)
    private val accounts = HashMap<String, Account>()    // username -> password, userId
    private val guests = HashMap<String, String>()       // device id -> userId
    private val tokens = HashMap<String, String>()       // every token ever issued -> userId
    private val orders = HashMap<String, Order>()
    private val inviters = ArrayList<String>()
    private var nextUserId = 10001
    private var nextOrderId = 1

    /** One entry per request: "<path> <k=v&k=v decoded>". */
    val received: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** JSON texts posted to pay/log. */
    val logs: MutableList<String> = Collections.synchronizedList(ArrayList())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): GameServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.executor = executor
        s.start()
        server = s
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = parse(listOfNotNull(ex.requestURI.rawQuery, body).filter { it.isNotEmpty() }.joinToString("&"))
            val token = ex.requestHeaders.getFirst("X-Token").orEmpty()
            val reply = try {
                synchronized(this) { route(path.trimStart('/'), params, token) }
            } catch (e: Exception) {
                Reply(500, "Server error: $e", null)
            }
            val line = "$path " + params.entries.joinToString("&") { "${it.key}=${it.value}" }
            received.add(line)
            println("[game-server] $line -> ${reply.code}")
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        } finally {
            ex.close()
        }
    }

    private fun parse(raw: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            map[decode(pair.substringBefore('='))] = decode(pair.substringAfter('=', ""))
        }
        return map
    }

    private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")

    private fun route(path: String, p: Map<String, String>, token: String): Reply {
        fun v(key: String) = p[key].orEmpty()
        return when (path) {
            "user/login" -> {
                val name = v("username")
                val password = v("password")
                if (name.isEmpty() || password.isEmpty()) return fail(1001, "Username and password are required")
                val account = accounts[name]
                when {
                    account == null -> {
                        val user = newUser(name, 1)
                        accounts[name] = Account(password, user.id)
                        signIn(user, true)
                    }
                    account.password != password -> fail(1002, "Wrong password")
                    else -> signIn(users.getValue(account.userId), false)
                }
            }
            "user/token_login" -> {
                val user = tokens[v("token")]?.let { users[it] }
                if (user != null && user.token == v("token")) signIn(user, false) else fail(1003, EXPIRED)
            }
            "user/guest_login" -> {
                val device = v("device_id")
                if (device.isEmpty()) return fail(1001, "Device id is required")
                val known = guests[device]?.let { users[it] }
                if (known != null) return signIn(known, false)
                val user = newUser(null, 0)
                guests[device] = user.id
                signIn(user, true)
            }
            "stats/duration" -> {
                val user = tokens[token]?.let { users[it] } ?: return fail(1003, EXPIRED)
                if (user.token != token) return fail(2301, "Your account has signed in on another device.")
                user.duration += v("seconds").toLongOrNull() ?: 0L
                ok(mapOf("duration" to user.duration))
            }
            "role/report", "account/action" -> ok(null)
            "region/code" -> {
                val parts = v("lang").split('-', '_').drop(1)
                val region = parts.lastOrNull { part ->
                    (part.length == 2 && part.all { it.isLetter() }) || (part.length == 3 && part.all { it.isDigit() })
                }?.uppercase() ?: "Other"
                val areaId = if (region == "Other") 1 else region.fold(7) { acc, c -> (acc * 31 + c.code) % 9973 } + 2
                ok(mapOf("area_id" to areaId.toString(), "region" to region))
            }
            "pay/create_order" -> {
                val user = currentUser(token) ?: return fail(1003, EXPIRED)
                val productId = v("product_id")
                if (productId.isEmpty()) return fail(1001, "Product id is required")
                val order = Order("O${nextOrderId++}", productId, user.id, v("cp_order_id"))
                orders[order.id] = order
                ok(mapOf("good_id" to productId, "trade_sn" to order.id, "pay_id" to 1, "pm_url" to ""))
            }
            "pay/verify" -> {
                val order = orders[v("order_id")] ?: return fail(3001, "Order not found")
                if (v("purchase_token").isEmpty()) return fail(3002, "Invalid purchase")
                order.verified = true
                ok(null)
            }
            "pay/deliver" -> {
                val order = orders[v("order_id")] ?: return fail(3001, "Order not found")
                if (!order.verified) return fail(3003, "Purchase not verified")
                if (order.delivered) return fail(3004, "Order already delivered")
                order.delivered = true
                val amount = order.productId.takeLastWhile { it.isDigit() }.toIntOrNull() ?: 0
                ok(mapOf("code" to 0, "message" to "delivered", "amount" to amount, "currencyCode" to "USD"))
            }
            "pay/log" -> {
                logs.add(v("log"))
                ok(null)
            }
            "invite/check" -> {
                inviters.add(v("inviter_user_id"))
                ok(null)
            }
            else -> fail(404, "Unknown path: /$path")
        }
    }

    /** The user whose latest token is [token], or null. */
    private fun currentUser(token: String): User? = tokens[token]?.let { users[it] }?.takeIf { it.token == token }

    private fun newUser(username: String?, accountType: Int): User {
        val id = (nextUserId++).toString()
        val user = User(id, username ?: "Player$id", accountType)
        users[id] = user
        return user
    }

    private fun signIn(user: User, isNew: Boolean): Reply {
        val token = UUID.randomUUID().toString()
        user.token = token
        tokens[token] = user.id
        val unbound = mapOf("ifbind" to 0)
        return ok(
            linkedMapOf(
                "user_id" to user.id,
                "nickname" to user.nickname,
                "token" to token,
                "account_type" to user.accountType,
                "bindings" to linkedMapOf("googleKey" to unbound, "facebookKey" to unbound),
                "messenger_id" to "msg_${user.id}",
                "is_new_user" to isNew,
                "level" to 0,
            )
        )
    }

    private fun ok(data: Any?) = Reply(0, "ok", data)

    private fun fail(code: Int, message: String) = Reply(code, message, null)

    private companion object {
        const val EXPIRED = "Login expired, please sign in again"
    }
}
