/*
 * Orders photos by ascending date, with null dates first, after casting both arguments to Photo.
 */
package app.photos

import com.ixsadex.android.datas.bean.Photo
import java.util.Comparator

class PhotoDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Photo).date, (o2 as Photo).date)
    }
}
