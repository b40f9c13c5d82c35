/* Part of the back-end stand-in (see Backend): work teams and their tasks (团队任务). */
package backend;

class WorkTeams {

	static void register(Backend b) {
	}
}
