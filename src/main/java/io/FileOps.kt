/*
 * Declares the file operations callers need: opening, describing, removing, renaming, checking and
 * sizing files and directories, backed by one shared default.
 */
package io

import app.bytes.FileInfo
import app.bytes.FileStreamResult
import java.io.File

interface FileOps {
    fun open(file: File): FileStreamResult
    fun describe(file: File): FileInfo
    fun remove(file: File)
    fun exists(file: File): Boolean
    fun rename(from: File, to: File)
    fun ensureDirectory(file: File)
    fun describeDirectory(file: File): FileInfo
    fun sizeOf(file: File): Long

    companion object {
        @JvmField
        val defaultInstance: FileOps = OptionAdapter()
    }
}
