// Stand-in for a Flutter plugin's per-type handler (handlers.TypeHandler): handles values of one class.
package handlers

interface TypeHandler
