package queue

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * A first-in first-out queue of byte records kept in one file: each record is its length (4
 * bytes) and its bytes. add appends one record; remove rewrites the file without the oldest ones.
 * A file that does not parse is an IOException on opening.
 */
class QueueFile(private val file: File) : Closeable {
    private val records = ArrayList<ByteArray>()

    init {
        if (file.exists()) {
            DataInputStream(file.inputStream().buffered()).use { input ->
                while (true) {
                    val length = try { input.readInt() } catch (e: EOFException) { break }
                    if (length < 0 || length > file.length()) throw IOException("Corrupt queue file $file")
                    val bytes = ByteArray(length)
                    input.readFully(bytes)
                    records.add(bytes)
                }
            }
        } else if (!file.createNewFile() && !file.exists()) {
            throw IOException("Could not create queue file $file")
        }
    }

    @Synchronized
    fun add(data: ByteArray) {
        DataOutputStream(FileOutputStream(file, true).buffered()).use {
            it.writeInt(data.size)
            it.write(data)
        }
        records.add(data)
    }

    @Synchronized
    fun size(): Int = records.size

    /** Removes the [n] oldest records (all of them when fewer are queued). */
    @Synchronized
    fun remove(n: Int) {
        repeat(minOf(n, records.size)) { records.removeAt(0) }
        DataOutputStream(FileOutputStream(file, false).buffered()).use { out ->
            records.forEach {
                out.writeInt(it.size)
                out.write(it)
            }
        }
    }

    /**
     * Hands each record, oldest first, to [reader] until it returns false; returns how many it
     * took.
     */
    @Synchronized
    fun forEach(reader: (InputStream, Int) -> Boolean): Int {
        var count = 0
        for (record in records) {
            if (!reader(ByteArrayInputStream(record), record.size)) break
            count++
        }
        return count
    }

    override fun close() {}
}
