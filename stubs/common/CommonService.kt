// Stand-in for a remote service interface (common.CommonService); only its proxy is used.
package common

interface CommonService
