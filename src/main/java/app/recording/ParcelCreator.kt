/*
 * Rebuilds objects from a Parcel for twenty branches of types, with the type chosen by the kind
 * number given at construction. createFromParcel reads each type's fields in a fixed order, and
 * newArray returns a typed array for the same kind. Kinds 0 to 18 each have their own branch, and
 * every other value falls to the last one. Some branches hand the parcel to the type's own
 * constructor. Others read primitives, strings, lists or binders and set fields directly.
 */
package app.recording

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import androidx.fragment.app.a0_2
import androidx.fragment.app.g0_2
import androidx.fragment.app.j0_2
import androidx.recyclerview.widget.l0_2
import androidx.recyclerview.widget.m0_2
import androidx.recyclerview.widget.w_2
import androidx.versionedparcelable.ParcelImpl
import java.util.ArrayList

/** Creator shared by several parcelable types; [kind] selects the type. */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Reads the fields for the selected kind and returns the new object. A Parcel carries no field
     * names, so each branch must read in the exact order the writer used; one read out of order
     * shifts every value after it.
     */
    override fun createFromParcel(parcel: Parcel): Any? {
        when (kind) {
            0 -> {
                // Reads in wire order (a long, two strings, three longs, two ints), then passes
                // the values in the Recording constructor's own order. The two orders differ and
                // both must be kept. A null string in either position throws at the !! below.
                val firstLong = parcel.readLong()
                val firstString = parcel.readString()
                val secondString = parcel.readString()
                val secondLong = parcel.readLong()
                val thirdLong = parcel.readLong()
                val fourthLong = parcel.readLong()
                val firstInt = parcel.readInt()
                val secondInt = parcel.readInt()
                return Recording(
                    firstInt,
                    firstString!!,
                    secondString!!,
                    secondInt,
                    firstLong,
                    secondLong,
                    thirdLong,
                    fourthLong
                )
            }
            1 -> {
                // The class loader of V4.b_2 is used to resolve the parcelled class. The int after
                // it is a flag where any nonzero value means true.
                val pendingIntent = parcel.readParcelable<PendingIntent>(V4.b_2::class.java.classLoader)
                val flag = parcel.readInt() != 0
                return V4.c_2(pendingIntent,
                    flag
                )
            }
            2 -> {
                return MediaBrowserCompat.MediaItem(parcel)
            }
            3 -> {
                // When the framework description is null, this branch returns null. Otherwise its
                // fields are copied into the compat form.
                val fromParcel = MediaDescription.CREATOR.createFromParcel(parcel)
                var mediaDescriptionCompat: MediaDescriptionCompat? = null
                if (fromParcel != null) {
                    val mediaId = android.support.v4.media.a_2.g(fromParcel)
                    val title = android.support.v4.media.a_2.i(fromParcel)
                    val subtitle = android.support.v4.media.a_2.h(fromParcel)
                    val descriptionText = android.support.v4.media.a_2.c(fromParcel)
                    val iconBitmap = android.support.v4.media.a_2.e(fromParcel)
                    val iconUri = android.support.v4.media.a_2.f(fromParcel)
                    var bundle = android.support.v4.media.a_2.d(fromParcel)
                    if (bundle != null) {
                        bundle = android.support.v4.media.session.b_2.v(bundle)
                    }
                    // The media URI can travel inside the extras bundle under the MEDIA_URI key.
                    // When it does, the helper keys are taken out so the extras hold only the
                    // caller's own entries.
                    val mediaUri: Uri? = if (bundle != null) {
                        bundle.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                    } else {
                        null
                    }
                    if (mediaUri != null) {
                        // A size of 2 means the bundle holds only the URI and the null-bundle
                        // flag, so the extras go back to null. A bundle with those two keys plus
                        // one caller key has size 3; it keeps that key, and the two helper keys
                        // are removed.
                        if (bundle!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && bundle.size() == 2) {
                            bundle = null
                        } else {
                            bundle.remove("android.support.v4.media.description.MEDIA_URI")
                            bundle.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        }
                    }
                    val resolvedMediaUri = mediaUri ?: android.support.v4.media.b_2.a(fromParcel)
                    val compat = MediaDescriptionCompat(
                        mediaId,
                        title,
                        subtitle,
                        descriptionText,
                        iconBitmap,
                        iconUri,
                        bundle,
                        resolvedMediaUri
                    )
                    // Keeps the framework object that the compat one was built from.
                    compat.i = fromParcel
                    mediaDescriptionCompat = compat
                }
                return mediaDescriptionCompat
            }
            4 -> {
                return MediaMetadataCompat(parcel)
            }
            5 -> {
                // The style is read before the value.
                val ratingStyle = parcel.readInt()
                val ratingValue = parcel.readFloat()
                return RatingCompat(ratingStyle, ratingValue)
            }
            6 -> {
                return androidx.fragment.app.b_2(
                    parcel
                )
            }
            7 -> {
                return androidx.fragment.app.c_2(parcel)
            }
            8 -> {
                val entry = a0_2()
                entry.a = parcel.readString()
                entry.b = parcel.readInt()
                return entry
            }
            9 -> {
                // Fields e, f and g get defaults first. Every field is then overwritten by the
                // reads below, in wire order: two string lists, a typed array, an int, a string, a
                // string list and two typed lists.
                val managerState = g0_2()
                managerState.e = null
                managerState.f = ArrayList()
                managerState.g = ArrayList()
                managerState.a = parcel.createStringArrayList()
                managerState.b = parcel.createStringArrayList()
                managerState.c = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR)
                managerState.d = parcel.readInt()
                managerState.e = parcel.readString()
                managerState.f = parcel.createStringArrayList()
                managerState.g = parcel.createTypedArrayList(androidx.fragment.app.c_2.CREATOR)
                managerState.h = parcel.createTypedArrayList(a0_2.CREATOR)
                return managerState
            }
            10 -> {
                return j0_2(
                    parcel
                )
            }
            11 -> {
                val w = w_2()
                w.a = parcel.readInt()
                w.b = parcel.readInt()
                // Booleans travel as ints, and only exactly 1 reads as true, so 2 reads as false.
                w.c = parcel.readInt() == 1
                return w
            }
            12 -> {
                val source = l0_2()
                source.a = parcel.readInt()
                source.b = parcel.readInt()
                source.d = parcel.readInt() == 1
                // The array is length-prefixed, and readIntArray fills an array of exactly that
                // size. A size of 3 reads the next three ints. A size of 0 or less allocates
                // nothing, reads no ints and leaves c unchanged.
                val arraySize = parcel.readInt()
                if (arraySize > 0) {
                    val values = IntArray(arraySize)
                    source.c = values
                    parcel.readIntArray(values)
                }
                return source
            }
            13 -> {
                val m0 = m0_2()
                m0.a = parcel.readInt()
                m0.b = parcel.readInt()
                // Two length-prefixed arrays follow, and each size is stored in c or e even when
                // it is zero. The three flags and the list come only after both arrays.
                val firstSize = parcel.readInt()
                m0.c = firstSize
                if (firstSize > 0) {
                    val firstValues = IntArray(firstSize)
                    m0.d = firstValues
                    parcel.readIntArray(firstValues)
                }
                val secondSize = parcel.readInt()
                m0.e = secondSize
                if (secondSize > 0) {
                    val secondValues = IntArray(secondSize)
                    m0.f = secondValues
                    parcel.readIntArray(secondValues)
                }
                m0.h = parcel.readInt() == 1
                m0.i = parcel.readInt() == 1
                m0.j = parcel.readInt() == 1
                m0.g = parcel.readArrayList(l0_2::class.java.classLoader)
                return m0
            }
            14 -> {
                val holder = c.d_2()
                // A null binder leaves field a null. When the binder lives in this process,
                // queryLocalInterface returns the object itself, which is used directly. Any other
                // binder is wrapped in a new c.a_2 that holds it.
                val binder = parcel.readStrongBinder()
                var iInterface: c.b_2? = null
                if (binder != null) {
                    val localInterface = binder.queryLocalInterface(c.b_2.f8)
                    if (localInterface != null && localInterface is c.b_2) {
                          iInterface = localInterface
                    } else {
                        val proxy = c.a_2()
                        iInterface = proxy
                        proxy.a = binder
                    }
                }
                holder.a = iInterface
                return holder
            }
            15 -> {
                val resultCode = parcel.readInt()
                var intent: Intent? = null
                // The Intent is preceded by a presence flag. Zero means no Intent was written, so
                // none is read.
                if (parcel.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(parcel)
                }
                return g.a_2(
                    resultCode,
                    intent
                )
            }
            16 -> {
                // Kotlin evaluates arguments left to right, so the reads run in wire order:
                // IntentSender, Intent, then two ints. A null IntentSender throws at !!, while the
                // Intent may be null.
                return g.k(
                    parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
                    parcel.readParcelable<Intent>(
                        Intent::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }
            17 -> {
                // The constructor consumes its own fields first. The byte after them is a boolean
                // where any nonzero value means true.
                val savedState = n.N_2(
                    parcel
                )
                savedState.a = parcel.readByte().toInt() != 0
                return savedState
            }
            18 -> {
                return ParcelImpl(parcel)
            }
            else -> {
                // Any kind outside 0 to 18, including negative ones, lands here. The constructor
                // reads its part of the parcel, and one more int follows.
                val h2 = y1.h_2(
                    parcel
                )
                h2.a = parcel.readInt()
                return h2
            }
        }
    }

    /**
     * Every branch creates an object array, so the cast to Array<Any?> holds at runtime. The
     * suppression only silences the compiler's unchecked-cast warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // Uses the same kind numbers as createFromParcel, so a kind added there needs a matching
        // branch here.
        return when (kind) {
            0 -> {
                arrayOfNulls<Recording>(size)
            }
            1 -> {
                arrayOfNulls<V4.b_2>(size)
            }
            2 -> {
                arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
            }
            3 -> {
                arrayOfNulls<MediaDescriptionCompat>(size)
            }
            4 -> {
                arrayOfNulls<MediaMetadataCompat>(size)
            }
            5 -> {
                arrayOfNulls<RatingCompat>(size)
            }
            6 -> {
                arrayOfNulls<androidx.fragment.app.b_2>(size)
            }
            7 -> {
                arrayOfNulls<androidx.fragment.app.c_2>(size)
            }
            8 -> {
                arrayOfNulls<a0_2>(size)
            }
            9 -> {
                arrayOfNulls<g0_2>(size)
            }
            10 -> {
                arrayOfNulls<j0_2>(size)
            }
            11 -> {
                arrayOfNulls<w_2>(size)
            }
            12 -> {
                arrayOfNulls<l0_2>(size)
            }
            13 -> {
                arrayOfNulls<m0_2>(size)
            }
            14 -> {
                arrayOfNulls<c.d_2>(size)
            }
            15 -> {
                arrayOfNulls<g.a_2>(size)
            }
            16 -> {
                arrayOfNulls<g.k>(size)
            }
            17 -> {
                arrayOfNulls<n.N_2>(size)
            }
            18 -> {
                arrayOfNulls<ParcelImpl>(size)
            }
            else -> {
                arrayOfNulls<y1.h_2>(size)
            }
        } as Array<Any?>
    }
}
