// Stand-in for a finished task (tasks.TaskResult).
package tasks

interface TaskResult
