package nav

class NavGraph {
}
