package talvatra;

public class RepositoryModel {
}
