/*
 * Binds each session to a row that shows its device name. The owner fills sessions directly and
 * must then call notifyDataSetChanged; the dialog clears the list, adds its sessions and then
 * notifies.
 */
package app.concurrent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.concurrent_screen.ConcurrentSession

class ConcurrentSessionAdapter : RecyclerView.Adapter<ConcurrentSessionAdapter.SessionViewHolder>() {

    val sessions = ArrayList<ConcurrentSession>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_concurrent_screen, parent, false)
        return SessionViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return sessions.size
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        // position must be within sessions, so the list must not change without notifying the
        // adapter.
        val session = sessions[position]
        // The text view is looked up on every bind; a row without it is left as it is.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvDeviceName)?.text =
            session.deviceName
    }

    inner class SessionViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
