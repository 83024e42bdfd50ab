// Stand-in for Firebase Sessions' UUID source (sessions.UuidProvider).
package sessions

class UuidProvider
