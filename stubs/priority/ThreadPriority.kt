// Stand-in for datatransport's Priority enum (priority.ThreadPriority): only the level the code uses.
package priority

enum class ThreadPriority { HIGHEST }
