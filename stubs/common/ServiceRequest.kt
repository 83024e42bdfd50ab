// Stand-in for a request sent to a service (common.ServiceRequest): written to a parcel field by field.
package common

import android.os.Parcelable

interface ServiceRequest : Parcelable
