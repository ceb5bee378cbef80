/*
 * Holds small stateless helpers: string concatenation and StringBuilder appends, some of which
 * pass the result to a verbose or info logger, two arithmetic formulas, and thin wrappers that
 * forward arguments to calls on imported types. The functions do not call each other. A builder
 * passed in is mutated by the call, and the full text returned or logged includes whatever it
 * already held.
 */
package support.util

import android.util.Pair
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.media.fv
import com.inmobi.media.gv
import com.ironsource.mediationsdk.adunit.b.b
import com.ironsource.mediationsdk.adunit.b.d_2
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.sdk.utils.Logger
import d.x.u
import e.a.a.b4
import e.a.a.q0
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser

object Helpers {

    fun reportError(t: Exception, callback: fv) { callback.a(gv(t)) }
    fun reportJsonError(t: JSONException, callback: fv) { callback.a(gv(t)) }
    /**
     * The whole builder content is logged, not just the two new strings; a builder holding "x",
     * given "a" and "b", logs "xab".
     */
    fun logVerboseWith(builder: StringBuilder, first: String, second: String, log: IronLog) {
        builder.append(first).append(second)
        log.verbose(builder.toString())
    }

    fun appendSegments(builder: StringBuilder, seg0: String, seg1: String, seg2: String, seg3: String) {
        builder.append(seg0).append(seg1).append(seg2).append(seg3)
    }

    fun logVerbose(builder: StringBuilder, text: String, log: IronLog) {
        builder.append(text)
        log.verbose(builder.toString())
    }

    /**
     * The capacity only sizes the buffer; ("id", 7) gives "id7" whatever capacity is passed.
     */
    fun buildString(initialCapacity: Int, prefix: String, i: Int): String {
        return StringBuilder(initialCapacity).append(prefix).append(i).toString()
    }

    fun appendViewDescription(recyclerView: RecyclerView, builder: StringBuilder): String {
        builder.append(recyclerView.A())
        return builder.toString()
    }

    fun concatInt(prefix: String, i: Int): String {
        return prefix + i
    }

    fun concatLong(prefix: String, j: Long): String {
        return prefix + j
    }

    /**
     * The fragment is turned into text through its toString.
     */
    fun concatFragment(prefix: String, f: Fragment, suffix: String): String {
        return prefix + f + suffix
    }

    fun concat(first: String, second: String): String {
        return first + second
    }

    /**
     * Int arithmetic wraps on overflow; a key whose hashCode is 10, with seed 2 and multiplier 3,
     * gives 36.
     */
    fun hashCombine(key: String, seed: Int, multiplier: Int): Int {
        return (key.hashCode() + seed) * multiplier
    }

    /**
     * Shifts value by offset, scales it, then adds base; value 5, offset 1, scale 2 and base 10
     * give 18.
     */
    fun scaleAndOffset(value: Float, offset: Float, scale: Float, base: Float): Float {
        return (value - offset) * scale + base
    }

    /**
     * copyOf(count) cuts args down to count or pads them with nulls, so "%s-%s" with ["a","b","c"]
     * and count 2 gives "a-b".
     */
    fun formatWith(args: Array<Any?>, count: Int, format: String, expression: String): String {
        return format.format(*args.copyOf(count))
    }
    fun newBuilder(text: String): StringBuilder {
        return StringBuilder().append(text)
    }

    fun newBuilderWithInt(prefix: String, i: Int, suffix: String): StringBuilder {
        return StringBuilder().append(prefix).append(i).append(suffix)
    }

    /**
     * Date().time is the current wall-clock time in epoch milliseconds.
     */
    fun currentTimeMillis(): Long {
        return Date().time
    }

    /**
     * Returns a mutable HashMap holding one entry, which callers may go on to modify.
     */
    fun singletonMap(key: String, value: String): HashMap<String, String> {
        return hashMapOf(key to value)
    }

    /**
     * The returned IntRef starts with element 0.
     */
    fun newIntRef(value: Any): Ref.IntRef {
        u.T1(value)
        return Ref.IntRef()
    }

    fun newObjectRef(value: Any): Ref.ObjectRef<Any> {
        u.T1(value)
        return Ref.ObjectRef<Any>()
    }

    fun validateAndDispatch(target: b4, key: String, flag: Boolean, handler: q0, data: b4) {
        u.z(target, key, flag)
        handler.a(data).b()
    }

    fun newBuilderPair(first: String, second: String): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    fun newBuilderTriple(first: String, second: String, third: String): StringBuilder {
        return StringBuilder().append(first).append(second).append(third)
    }

    /**
     * Returns everything in the builder after the append, including text it held before.
     */
    fun appendPair(builder: StringBuilder, first: String, second: String): String {
        builder.append(first).append(second)
        return builder.toString()
    }

    fun appendTriple(builder: StringBuilder, first: String, second: String, third: String): String {
        builder.append(first).append(second).append(third)
        return builder.toString()
    }

    fun appendQuad(builder: StringBuilder, first: String, second: String, third: String, fourth: String): String {
        builder.append(first).append(second).append(third).append(fourth)
        return builder.toString()
    }

    /**
     * The builder is seeded with first, so the logged message is first, second and third joined
     * with no separator.
     */
    fun logInfo(first: String, second: String, third: String, tag: String) {
        Logger.i(tag, StringBuilder(first).append(second).append(third).toString())
    }

    /**
     * The result of the call chain is discarded; the b4 returned is freshly constructed.
     */
    fun initInstance(): b4 {
        u.D().b().d()
        return b4()
    }

    fun concat3(first: String, second: String, third: String): String {
        return first + second + third
    }

    fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, suffix: String): String {
        builder.append(parser.positionDescription).append(suffix)
        return builder.toString()
    }

    /**
     * SparseArray.put replaces any pair already stored under key.
     */
    fun putPair(first: String, second: String, array: SparseArray<Pair<String, String>>, key: Int) {
        array.put(key, Pair(first, second))
    }

    /**
     * The Int is appended as decimal digits; a builder holding "n=", given 5 and ";", returns
     * "n=5;".
     */
    fun appendIntAndText(builder: StringBuilder, i: Int, text: String): String {
        builder.append(i)
        builder.append(text)
        return builder.toString()
    }

    /**
     * Any value already mapped to adType is overwritten.
     */
    fun putEntry(provider: d_2, type: Int, id: Int, adTypes: MutableMap<b, Any>, adType: b) {
        adTypes[adType] = provider.a(type, id)
    }

}
