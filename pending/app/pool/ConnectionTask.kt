package app.pool

import connectionpool.ConnectionPool
import util.SocketUtils
import connection.PoolConnection
import http2.Http2Connection
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * kind selects what target must be: 0 runs a Function0, 1 cleans a ConnectionPool, any other value
 * pings an Http2Connection. The pool constructor always picks 1.
 */
class ConnectionTask(val target : Any, name: String, val kind: Int) : ScheduledTask(name,true) {

    constructor(pool: ConnectionPool, name: String) : this(pool,name,1)

    override fun runAndGetDelay(): Long {
        // Kinds 0 and ping leave this at -1, so only pool cleanup ever asks to run again.
        var result=-1L
        when (kind){
            0 -> (target as kotlin.jvm.functions.Function0<Unit>)()
            1 -> {
                val pool : ConnectionPool = (target as ConnectionPool)
                // One timestamp serves the whole pass, so the eviction recheck can compare
                // idleAtNanos plus the measured duration against it exactly.
                val timeQ = System.nanoTime()
                // MIN_VALUE stays when no connection is idle; it is then below any cleanupNanos
                // and the first branch is taken.
                var longestIdleDurationNannos =java.lang.Long.MIN_VALUE
                var longestIdleConnection:PoolConnection? = null
                var totalExpiredConnection = 0
                var inUseConnectionCount = 0;
                result=0
                val connectionQ: ConcurrentLinkedQueue<PoolConnection> = pool.connections
                for (connection: PoolConnection in connectionQ) {
                    synchronized(connection, {
                        // Count the connections in use and find the one that has been idle the longest.
                        if (pool.allocationCount(connection,timeQ) > 0) {
                            inUseConnectionCount++
                        }else{
                            totalExpiredConnection++
                            val idleDurationNanos:Long = timeQ - connection.idleAtNanos
                            if (idleDurationNanos > longestIdleDurationNannos) {
                                longestIdleConnection = connection
                                longestIdleDurationNannos = idleDurationNanos
                            }
                        }
                    });
                }
                var nanosUntilNextEviction = pool.cleanupNanos;
                // Evict when the longest idle time reaches cleanupNanos or more than 5 connections
                // are idle. Example: cleanupNanos 300s, longest idle 120s, 3 idle gives a wait of
                // 180s.
                if (longestIdleDurationNannos < nanosUntilNextEviction && (totalExpiredConnection <= 5)) {
                    if (totalExpiredConnection > 0) {
                        // Wait until the longest idle connection reaches the keep-alive limit.
                        result = nanosUntilNextEviction - longestIdleDurationNannos;
                    } else if (inUseConnectionCount > 0) {
                        // The analyzed connections are all in use. Check again in cleanupNanos.
                        result = nanosUntilNextEviction;
                    } else {
                        // Else: (totalExpiredConnections == 0 && inUseConnectionCount == 0)
                        // The pool is empty. Don't bother waking up.
                        result = -1L;
                    }
                } else {
                    // Abandon the longest idle connection from the pool.
                    synchronized(longestIdleConnection!!,{
                        // We've chosen a connection to evict. Confirm it's still okay to be evict, then close it.
                        if (longestIdleConnection!!.allocations.isEmpty()
                            && longestIdleConnection!!.idleAtNanos + longestIdleDurationNannos == timeQ) {
                            // A connection reused and idled again since the scan fails the sum
                            // check.
                            longestIdleConnection!!.noNewStreams = true
                            pool.connections.remove(longestIdleConnection)
                        } else {
                            // If we can't evict, check again as soon as possible.
                            return 0L
                        }
                    });
                    // The socket is closed outside the lock, after the connection has left the
                    // queue.
                    SocketUtils.closeQuietly(longestIdleConnection!!.socket!!)
                // onEmpty fires only after an eviction leaves the queue empty.
                if (pool.connections.isEmpty() ) {
                    (pool.listener as CleanupListener).onEmpty()
                }
                }
            }
            else ->{
                // Send a ping; a write failure fails the whole connection.
                try {
                    (target as Http2Connection).writer.sendFrame(2,0,false);
                } catch (ie: IOException) {
                    (target as Http2Connection).failConnection(2,2,ie);
                }
            }
        }
        // After an eviction this is still 0, asking for an immediate rerun.
        return result
    }
}
