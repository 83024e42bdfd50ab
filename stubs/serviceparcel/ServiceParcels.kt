// Stand-in for a service's parcel helpers (serviceparcel.ServiceParcels).
package serviceparcel

object ServiceParcels {
	/** The class loader that reads these parcelables back; callers read it before writing. */
	@JvmField
	val marker: ClassLoader? = ServiceParcels::class.java.classLoader
}
